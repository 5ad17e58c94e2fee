/*
 * Builds the sticker catalogue once per application context. The constructor parses every
 * category, and readSticker turns each entry into a VideoStickerInfo, records the file names it
 * needs, copies shipped files out of the assets and sets needLoad through updateState. Stickers
 * are kept by id for findById and for markDownloaded, which StickerDownloader calls after a
 * download to re-run the same file check. copy() is the shared stream copier used here and by
 * StickerDownloader.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;

import com.evvemex.editor.you.makeup.beauty.camera.application.SelfiePlusApplication;
import com.garreza.ad.StaticFlurryEvent;
import com.garreza.tiezhicam.VideoStickerInfo;
import com.wantu.model.res.TResInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import jp.co.cyberagent.android.gpuimage.videosticker.export.VideoStickerItemInfo;

/**
 * The sticker catalogue, read from assets/stickers.json. A sticker's files (pictures, sounds) live
 * in files/stickers/&lt;id&gt;/: the shipped ones are copied there from assets/stickers/&lt;id&gt;/,
 * the others ("download": true) come from StickerDownloader. Icons are read from the assets.
 */
public class StickerManager {
    private static StickerManager instance;

    public ArrayList<StickerTypeInfo> typeItems = new ArrayList<>();
    private final HashMap<Integer, VideoStickerInfo> stickers = new HashMap<>();
    private final HashMap<Integer, ArrayList<String>> fileNames = new HashMap<>();
    private final Context context;

    /** One catalogue per application context. */
    public static synchronized StickerManager getInstance() {
        // Compared by identity: a different application context object rebuilds the whole
        // catalogue, parsing the JSON and copying assets again.
        if (instance == null || instance.context != SelfiePlusApplication.context) {
            instance = new StickerManager(SelfiePlusApplication.context);
        }
        return instance;
    }

    private StickerManager(Context context) {
        this.context = context;
        // One try covers the whole parse, so the first bad entry stops reading. Stickers already
        // read from the failing category stay in the stickers map, but that category is never
        // added to typeItems, and later categories are skipped.
        try {
            JSONArray types = new JSONObject(readAsset(context.getAssets(), "stickers.json")).getJSONArray("types");
            for (int i = 0; i < types.length(); i++) {
                JSONObject t = types.getJSONObject(i);
                StickerTypeInfo type = new StickerTypeInfo();
                type.id = t.getInt("id");
                type.name = t.getString("name");
                type.swipeFace = t.optBoolean("swipeFace");
                JSONArray list = t.getJSONArray("stickers");
                for (int j = 0; j < list.length(); j++) {
                    VideoStickerInfo info = readSticker(list.getJSONObject(j), type.id);
                    (type.swipeFace ? type.swipeStickers : type.stickers).add(info);
                    stickers.put(info.resId, info);
                }
                typeItems.add(type);
            }
        } catch (Exception e) {
            StaticFlurryEvent.logException(e);
        }
    }

    private VideoStickerInfo readSticker(JSONObject s, int typeId) throws Exception {
        VideoStickerInfo info = new VideoStickerInfo();
        info.resId = s.getInt("id");
        info.typeId = typeId;
        info.name = s.getString("name");
        info.actionTip = s.optString("tip");
        // An asset path, not a path under the sticker's folder.
        info.iconPath = "stickers/" + info.resId + "/icon.png";
        if (s.optBoolean("ad")) {
            info.curinfostate = VideoStickerInfo.INFOSTATE.ADSTATE;
        }
        info.dlUrl = s.optString("dlUrl");
        info.schemeUrl = s.optString("schemeUrl");

        File dir = getStickerDir(info.resId);
        // updateState checks every relative name collected here, so downloaded and copied files
        // must use these same names.
        ArrayList<String> files = new ArrayList<>();
        String soundtrack = s.optString("soundtrack");
        // optString gives an empty string for a missing key, so an empty name means no soundtrack.
        if (!soundtrack.isEmpty()) {
            info.baseInfo.soundtrackPath = new File(dir, soundtrack).getPath();
            files.add(soundtrack);
        }
        JSONArray groups = s.optJSONArray("groups");
        for (int g = 0; groups != null && g < groups.length(); g++) {
            StickerMusicGroup group = new StickerMusicGroup();
            JSONArray items = groups.getJSONArray(g);
            for (int k = 0; k < items.length(); k++) {
                JSONObject it = items.getJSONObject(k);
                VideoStickerItemInfo item = new VideoStickerItemInfo();
                // A missing id or image throws, which ends the catalogue read in the constructor.
                item.a = it.getInt("id");
                item.imagePath = new File(dir, it.getString("image")).getPath();
                files.add(it.getString("image"));
                String sound = it.optString("sound");
                if (!sound.isEmpty()) {
                    // The sound path goes to item.r, the field updateState later tests for
                    // existence.
                    item.r = new File(dir, sound).getPath();
                    files.add(sound);
                }
                group.items.add(item);
            }
            info.baseInfo.groups.add(group);
        }
        fileNames.put(info.resId, files);

        // Shipped stickers are copied from assets/stickers/<id> each time the catalogue is built;
        // copyAssets skips files already there.
        if (!s.optBoolean("download")) {
            copyAssets("stickers/" + info.resId, dir);
        }
        updateState(info);
        return info;
    }

    /**
     * needLoad while any of the sticker's files is missing; the sounds count only once present.
     */
    private boolean updateState(VideoStickerInfo info) {
        File dir = getStickerDir(info.resId);
        boolean missing = false;
        // Example: files [a.png, b.mp3] with only a.png present give needLoad true, and the item
        // whose sound is b.mp3 gets q false.
        for (String name : fileNames.get(info.resId)) {
            missing |= !new File(dir, name).exists();
        }
        info.needLoad = missing;
        info.baseInfo.hasSoundtrack = info.baseInfo.soundtrackPath != null && new File(info.baseInfo.soundtrackPath).exists();
        for (StickerMusicGroup group : info.baseInfo.groups) {
            for (VideoStickerItemInfo item : group.items) {
                item.q = item.r != null && new File(item.r).exists();
            }
        }
        return missing;
    }

    public TResInfo findById(int id) {
        return stickers.get(id);
    }

    public File getStickerDir(int id) {
        return new File(new File(context.getFilesDir(), "stickers"), String.valueOf(id));
    }

    /** Re-checks a sticker's files after a download; returns whether it still needs loading. */
    public boolean markDownloaded(int id) {
        VideoStickerInfo info = stickers.get(id);
        // An id not in the catalogue counts as still needing loading.
        return info == null || updateState(info);
    }

    private void copyAssets(String folder, File dir) throws Exception {
        AssetManager assets = context.getAssets();
        dir.mkdirs();
        for (String name : assets.list(folder)) {
            File out = new File(dir, name);
            // Existing files are left as they are, so rebuilding the catalogue does not rewrite
            // them.
            if (out.exists()) {
                continue;
            }
            try (InputStream in = assets.open(folder + "/" + name); FileOutputStream os = new FileOutputStream(out)) {
                copy(in, os);
            }
        }
    }

    private static String readAsset(AssetManager assets, String name) throws Exception {
        try (InputStream in = assets.open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toString("UTF-8");
        }
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        // Stops at end of stream; the buffer size only sets the chunk size.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }
}
