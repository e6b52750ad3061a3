/*
 * A ContentProvider installed under MediaStore.AUTHORITY, so that the app's media-store queries in
 * tests read in-memory rows. addVideo writes a small video file and a PNG thumbnail, records a
 * video row and a thumbnail row sharing one id, and registers the duration with
 * ShadowMediaMetadataRetriever. query picks the thumbnail table when the URI path contains
 * "thumbnails" and the video table otherwise. install must run before the app queries the store.
 */
package com.baidu.golf.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * The device's media store for tests (authority "media"): video rows (_id, _data, duration, title)
 * and their thumbnail files; the retriever reports each video's duration.
 */
public class FakeMediaStore extends ContentProvider {

    /**
     * Video rows are {id, path, duration, title} and thumbnail rows are {video id, thumbnail
     * path}; the same id joins the two.
     */
    private final List<Object[]> videos = new ArrayList<>();
    private final List<Object[]> thumbs = new ArrayList<>();

    public static FakeMediaStore install() {
        return Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Adds a video file of durationMs (written with some bytes) with a PNG thumbnail; returns its path. */
    public String addVideo(File dir, String name, long durationMs) throws IOException {
        dir.mkdirs();
        File video = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(("mp4 " + name).getBytes("UTF-8"));
        }
        File thumb = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Ids count from 1 in the order videos are added, so the second video added gets id 2.
        long id = videos.size() + 1;
        videos.add(new Object[] {id, video.getPath(), durationMs, name});
        thumbs.add(new Object[] {id, thumb.getPath()});
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(durationMs));
        return video.getPath();
    }

    public List<String> paths() {
        List<String> paths = new ArrayList<>();
        for (Object[] v : videos) {
            paths.add((String) v[1]);
        }
        return paths;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        boolean thumbnails = uri.getPath().contains("thumbnails");
        List<Object[]> rows = new ArrayList<>(thumbnails ? thumbs : videos);
        // Any selection is treated as an equality against args[0]: thumbnail rows are matched by
        // video id, video rows by path. The selection text itself is not parsed.
        if (selection != null) {
            rows.removeIf(r -> !String.valueOf(r[thumbnails ? 0 : 1]).equals(args[0]));
        }
        // Any sort order sorts rows by title, ascending, whatever column the order names.
        if (sortOrder != null) {
            rows.sort(Comparator.comparing(r -> (String) r[3]));
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Object[] r : rows) {
            Object[] out = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                String col = projection[i];
                // _id and video_id map to the id, _data maps to the path, and any other requested
                // column gets the third field, the duration for video rows.
                out[i] = col.equals("_id") || col.equals("video_id") ? r[0] : col.equals("_data") ? r[1] : r[2];
            }
            cursor.addRow(out);
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int before = videos.size();
        videos.removeIf(r -> r[1].equals(args[0]));
        return before - videos.size();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }
}
