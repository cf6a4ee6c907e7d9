/*
 * Room entity for one picture and the user's colouring progress on it, stored as a row whose path
 * fields point at files on disk. A picture can be forked into a separate work row with copy, and
 * copyUserData carries progress from one row to another. colorAvailable and isLine report what the
 * files allow to be shown. equals and hashCode cover every field except video, so rows that differ
 * only in id or timestamps are unequal.
 */
package com.e.d2d.data;

import android.net.Uri;
import android.text.TextUtils;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.File;
import java.util.Arrays;

@Entity
public class Data {
    /**
     * New objects keep this at 0, so Room assigns the next row id on insert. copy and newDummyData
     * also leave it at 0.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    public Uri uri;
    /**
     * A non-null value, like a non-null snapshotPath, makes DataDao.getAllWork list the row.
     */
    public int[] lastIndexes;
    /**
     * When true, the row is left out of the home and category queries and is always listed by
     * getAllWork.
     */
    public boolean showInMyWorkOnly;
    public String artPath;
    public String indexPath;
    public String snapshotPath;
    public String paintPath;
    public boolean free;

    // extra info
    public String name;
    public String category;
    public long createdAt;
    public long updatedAt;
    public long onlineUpdatedAt;

    public boolean video;
    public int style = 0;
    public int gradientOffset = -1;
    public String gradientArtPath;
    public String gradient2ArtPath;

    public String lineSnapshotPath;

    @Ignore
    public static Data newDummyData() {
        Data data = new Data();
        data.uri = Uri.EMPTY;
        data.name = "dummy";
        return data;
    }

    @Ignore
    public boolean colorAvailable() {
        if (TextUtils.isEmpty(indexPath)) {
            return false;
        } else {
            File file = new File(indexPath);
            return file.exists() && file.length() > 1024L;
        }
    }

    @Ignore
    public Data copy() {
        Data data = new Data();
        data.uri = uri;
        data.lastIndexes = lastIndexes;
        data.showInMyWorkOnly = true;
        data.artPath = artPath;
        data.indexPath = indexPath;
        data.snapshotPath = snapshotPath;
        data.paintPath = paintPath;
        data.free = free;
        data.name = name;
        data.category = category;
        data.onlineUpdatedAt = onlineUpdatedAt;

        data.style = style;
        data.gradientOffset = gradientOffset;
        data.gradientArtPath = gradientArtPath;
        data.gradient2ArtPath = gradient2ArtPath;

        data.lineSnapshotPath = lineSnapshotPath;

        data.createdAt = data.updatedAt = System.currentTimeMillis();
        return data;
    }

    @Ignore
    public void copyUserData(Data data) {
        lastIndexes = data.lastIndexes;
        snapshotPath = data.snapshotPath;
        paintPath = data.paintPath;
        style = data.style;
        gradientOffset = data.gradientOffset;
        lineSnapshotPath = data.lineSnapshotPath;
        updatedAt = System.currentTimeMillis();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Data data = (Data) o;

        if (id != data.id) return false;
        if (showInMyWorkOnly != data.showInMyWorkOnly) return false;
        if (free != data.free) return false;
        if (createdAt != data.createdAt) return false;
        if (updatedAt != data.updatedAt) return false;
        if (onlineUpdatedAt != data.onlineUpdatedAt) return false;
        if (style != data.style) return false;
        if (gradientOffset != data.gradientOffset) return false;
        if (!uri.equals(data.uri)) return false;
        if (!Arrays.equals(lastIndexes, data.lastIndexes)) return false;
        if (artPath != null ? !artPath.equals(data.artPath) : data.artPath != null) return false;
        if (indexPath != null ? !indexPath.equals(data.indexPath) : data.indexPath != null)
            return false;
        if (snapshotPath != null ? !snapshotPath.equals(data.snapshotPath) : data.snapshotPath != null)
            return false;
        if (paintPath != null ? !paintPath.equals(data.paintPath) : data.paintPath != null)
            return false;
        if (category != null ? !category.equals(data.category) : data.category != null)
            return false;
        if (name != null ? !name.equals(data.name) : data.name != null) return false;
        if (gradientArtPath != null ? !gradientArtPath.equals(data.gradientArtPath) : data.gradientArtPath != null)
            return false;
        if (gradient2ArtPath != null ? !gradient2ArtPath.equals(data.gradient2ArtPath) : data.gradient2ArtPath != null)
            return false;
        return lineSnapshotPath != null ? lineSnapshotPath.equals(data.lineSnapshotPath) : data.lineSnapshotPath == null;
    }

    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + uri.hashCode();
        result = 31 * result + Arrays.hashCode(lastIndexes);
        result = 31 * result + (showInMyWorkOnly ? 1 : 0);
        result = 31 * result + (artPath != null ? artPath.hashCode() : 0);
        result = 31 * result + (indexPath != null ? indexPath.hashCode() : 0);
        result = 31 * result + (snapshotPath != null ? snapshotPath.hashCode() : 0);
        result = 31 * result + (paintPath != null ? paintPath.hashCode() : 0);
        result = 31 * result + (free ? 1 : 0);
        result = 31 * result + (category != null ? category.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        // Folds each 64-bit timestamp into 32 bits by xoring its high and low halves, as
        // Long.hashCode does.
        result = 31 * result + (int) (createdAt ^ (createdAt >>> 32));
        result = 31 * result + (int) (updatedAt ^ (updatedAt >>> 32));
        result = 31 * result + (int) (onlineUpdatedAt ^ (onlineUpdatedAt >>> 32));
        result = 31 * result + style;
        result = 31 * result + gradientOffset;
        result = 31 * result + (gradientArtPath != null ? gradientArtPath.hashCode() : 0);
        result = 31 * result + (gradient2ArtPath != null ? gradient2ArtPath.hashCode() : 0);
        result = 31 * result + (lineSnapshotPath != null ? lineSnapshotPath.hashCode() : 0);
        return result;
    }

    @Ignore
    public boolean isLine() {
        return TextUtils.isEmpty(snapshotPath) &&
                (TextUtils.isEmpty(artPath) ||
                        TextUtils.isEmpty(paintPath));
    }
}
