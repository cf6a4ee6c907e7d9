package entity;

/** One logged event of the "ew_event" database (greenDAO entity). */
public class Event {
    private Long id;
    private String name;
    private long time;
    /** 0 until the event is reported on. */
    private int state;
    /** Sum of the EwEventSDK.Platform flags the event was sent to. */
    private int platforms;

    public Event() {
    }

    public Event(Long id, String name, long time, int state, int platforms) {
        this.id = id;
        this.name = name;
        this.time = time;
        this.state = state;
        this.platforms = platforms;
    }

    public Event(String name, long time, int state, int platforms) {
        this(null, name, time, state, platforms);
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    public int getPlatforms() { return platforms; }
    public void setPlatforms(int platforms) { this.platforms = platforms; }
}
