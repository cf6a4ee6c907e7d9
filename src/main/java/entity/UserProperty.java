/*
 * Holds one user property as a plain bean: a nullable Long id, name and value strings, a long
 * time, and int state and platforms fields. The six-argument constructor sets every field, and the
 * five-argument one delegates to it. The getters and setters read and write each field with no
 * checks, so any value, null strings included, is kept as given.
 */
package entity;

/** One user property set through EwEventSDK (greenDAO entity). */
public class UserProperty {
    private Long id;
    private String name;
    private String value;
    private long time;
    private int state;
    private int platforms;

    public UserProperty() {
    }

    public UserProperty(Long id, String name, String value, long time, int state, int platforms) {
        this.id = id;
        this.name = name;
        this.value = value;
        this.time = time;
        this.state = state;
        this.platforms = platforms;
    }

    /**
     * Delegates with a null id, so an object built this way has no key until one is set.
     */
    public UserProperty(String name, String value, long time, int state, int platforms) {
        this(null, name, value, time, state, platforms);
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    public int getPlatforms() { return platforms; }
    public void setPlatforms(int platforms) { this.platforms = platforms; }
}
