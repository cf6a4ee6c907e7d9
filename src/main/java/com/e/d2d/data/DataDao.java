/*
 * Room queries over the data table, split by showInMyWorkOnly between the user's work list and the
 * home and category lists. LiveData variants emit again whenever the table changes, while the Sync
 * variants return directly on the calling thread.
 */
package com.e.d2d.data;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface DataDao {
    @Insert
    long insert(Data data);

    @Insert
    void insertAll(List<Data> list);

    @Update
    void update(Data data);

    @Update
    void updateAll(List<Data> dataList);

    @Delete
    void delete(Data data);

    /**
     * A row counts as work once it has progress (lastIndexes or snapshotPath) or was forked by
     * Data.copy. The newest update comes first.
     */
    @Query("SELECT * FROM data where lastIndexes IS NOT NULL OR snapshotPath IS NOT NULL OR showInMyWorkOnly == 1 ORDER BY updatedAt DESC")
    LiveData<List<Data>> getAllWork();

    @Query("SELECT * FROM data where showInMyWorkOnly == 0 AND category IS NULL ORDER BY createdAt DESC")
    LiveData<List<Data>> getAllHome();

    /**
     * Unlike getAllHome, this also returns rows that have a category, and the order is not fixed.
     */
    @Query("SELECT * FROM data where showInMyWorkOnly == 0")
    List<Data> getAllHomeSync();

    @Query("SELECT * FROM data WHERE showInMyWorkOnly == 0 AND category = :category ORDER BY createdAt DESC")
    LiveData<List<Data>> findByCategory(String category);

    @Query("SELECT * FROM data WHERE name = :name ORDER BY updatedAt DESC")
    List<Data> findByName(String name);

    @Query("SELECT * FROM data where name IN (:name)")
    List<Data> findByName(List<String> name);

    @Query("SELECT * FROM data WHERE id = :id LIMIT 1")
    LiveData<Data> findById(int id);

    @Query("SELECT * FROM data WHERE id = :id LIMIT 1")
    Data findByIdSync(int id);
}
