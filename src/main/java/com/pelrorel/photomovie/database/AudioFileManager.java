/*
 * Stores the user's music tracks as guid and title rows in a private SQLite database, mirrored in
 * memory in id order. loadDB must run before addAudio or removeAudio, because both use the open
 * database. loadDB does nothing while the database is open; after closeDB, the next loadDB reopens
 * it and rereads the rows. Each track's audio sits in a file named after its guid, and removeAudio
 * deletes that file together with the row.
 */
package com.pelrorel.photomovie.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelrorel.photomovie.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.UUID;

/**
 * The music tracks, kept in order in a SQLite database. A database without tracks gets the default
 * track that ships with the app.
 */
public class AudioFileManager {
    /**
     * One shared instance. All of its instance methods except generateAudioInfo synchronize on it.
     */
    private static final AudioFileManager instance = new AudioFileManager();
    private final ArrayList<AudioInfo> _audios = new ArrayList<>();
    private SQLiteDatabase _db;

    public static AudioFileManager getInstance() {
        return instance;
    }

    public synchronized void loadDB(Context context) {
        if (_db != null) {
            return;
        }
        _db = context.openOrCreateDatabase("audios.db", Context.MODE_PRIVATE, null);
        _db.execSQL("CREATE TABLE IF NOT EXISTS audios (id INTEGER PRIMARY KEY AUTOINCREMENT, guid TEXT NOT NULL, title TEXT NOT NULL)");
        _audios.clear();
        // AUTOINCREMENT ids grow with each insert, so ordering by id returns the tracks in the
        // order they were added.
        try (Cursor cursor = _db.rawQuery("SELECT guid, title FROM audios ORDER BY id", null)) {
            while (cursor.moveToNext()) {
                AudioInfo audioInfo = new AudioInfo();
                audioInfo.guid = cursor.getString(0);
                audioInfo.title = cursor.getString(1);
                _audios.add(audioInfo);
            }
        }
        // An empty table gets the bundled default track: a fresh guid, the default_music title,
        // and a copy of the raw resource at that guid's file path.
        if (_audios.isEmpty()) {
            AudioInfo audioInfo = generateAudioInfo();
            audioInfo.title = context.getString(R.string.default_music);
            try (InputStream in = context.getResources().openRawResource(R.raw.default_music)) {
                Files.copy(in, new File(audioInfo.getFilePath(context)).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                e.printStackTrace();
            }
            addAudio(audioInfo);
        }
    }

    public synchronized ArrayList<AudioInfo> getAudios() {
        // Returns a new list on each call, so callers may change it freely, but the AudioInfo
        // objects inside are the manager's own.
        return new ArrayList<>(_audios);
    }

    /**
     * The track with this guid, or null when none has it. A null guid gives the first track.
     */
    public synchronized AudioInfo getAudioByGuid(String guid) {
        if (guid == null) {
            return _audios.isEmpty() ? null : _audios.get(0);
        }
        for (AudioInfo audioInfo : _audios) {
            if (audioInfo.guid.equals(guid)) {
                return audioInfo;
            }
        }
        return null;
    }

    public AudioInfo generateAudioInfo() {
        AudioInfo audioInfo = new AudioInfo();
        audioInfo.guid = UUID.randomUUID().toString();
        return audioInfo;
    }

    public synchronized void addAudio(AudioInfo audioInfo) {
        ContentValues values = new ContentValues();
        values.put("guid", audioInfo.guid);
        values.put("title", audioInfo.title);
        _db.insert("audios", null, values);
        _audios.add(audioInfo);
    }

    public synchronized void removeAudio(AudioInfo audioInfo, Context context) {
        _db.delete("audios", "guid = ?", new String[]{audioInfo.guid});
        new File(audioInfo.getFilePath(context)).delete();
        // AudioInfo does not override equals, so this removal matches only the exact object the
        // manager holds, such as one taken from getAudios.
        _audios.remove(audioInfo);
    }

    public synchronized void closeDB() {
        if (_db != null) {
            _db.close();
            _db = null;
        }
    }
}
