/*
 * Plays short UI sounds by key. playSound first checks the app-wide sound setting on MyApp and
 * builds the key-to-raw-resource map on first use. It then looks up the resource and plays it once
 * through a new MediaPlayer that releases itself when playback completes. The map and its
 * initialized flag are static, so every caller shares them.
 */
package uk.co.talmelio.ble_shower_v101.service;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;
import java.util.LinkedHashMap;

import uk.co.talmelio.ble_shower_v101.R;
import uk.co.talmelio.ble_shower_v101.core.MyApp;

public class AppSoundPlayer {

    private static boolean soundsInitialized = false;
    private static LinkedHashMap<Integer, Integer> mLinkedHashMap;

    public static void playSound(Context context, int keyValue)
    {
        if(MyApp.Instance.getSoundIsOn())
        {
            if(!soundsInitialized)
                InitSounds();

            // Keys 0 to 9 are all mapped; any other key gives null, and unboxing that null into an
            // int throws NullPointerException.
            int fileToplay = mLinkedHashMap.get(keyValue);

            // A -1 entry makes the call return without playing anything.
            if ( fileToplay == -1 )
                return;

            playTheSound (context, fileToplay );
        }
    }

    private static void InitSounds()
    {
        // Each SoundKeys constant gets its own raw resource below, and soundsInitialized keeps
        // this from running again.
        mLinkedHashMap = new LinkedHashMap<Integer, Integer>();

        mLinkedHashMap.put(SoundKeys.ERROR, R.raw.echo_deny);
        mLinkedHashMap.put(SoundKeys.PRESET_SELECT, R.raw.techy_affirm);
        mLinkedHashMap.put(SoundKeys.PRESET_SWIPE_DOWN, R.raw.analogue_click2);
        mLinkedHashMap.put(SoundKeys.PRESET_SWIPE_UP, R.raw.slide_scissors);
        mLinkedHashMap.put(SoundKeys.SHOWER_OFF, R.raw.space_notification2);
        mLinkedHashMap.put(SoundKeys.SHOWER_ON, R.raw.space_notification1);
        mLinkedHashMap.put(SoundKeys.TEMP_FLOW_DOWN, R.raw.wood_done2);
        mLinkedHashMap.put(SoundKeys.TEMP_FLOW_MAX, R.raw.wood_done5);
        mLinkedHashMap.put(SoundKeys.TEMP_FLOW_MIN, R.raw.wood_done6);
        mLinkedHashMap.put(SoundKeys.TEMP_FLOW_UP, R.raw.wood_done3);

        soundsInitialized = true;
    }

    private static void playTheSound(Context ctx, final int fileToplay )
    {
        try {
            AssetFileDescriptor afd;
            // A raw resource is read through a descriptor with an offset and length, which
            // setDataSource uses to read just that slice.
            afd = ctx.getResources().openRawResourceFd(fileToplay);
            final MediaPlayer mp = new MediaPlayer();

            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                    afd.getLength());

            // prepare is synchronous and has to finish before start.
            mp.prepare();
            mp.setVolume(1f, 1f);
            mp.start();
            // Each call makes its own player, and this listener frees it once playback ends.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp)
                {
                    mp.release();
                }
            });
            mp.setLooping(false);
        }
        catch(IOException ex)
        {
            // On an IOException the stack trace is printed and the call returns without sound.
            ex.printStackTrace();
        }
    }

    /**
     * Integer keys that callers pass to playSound and that InitSounds uses as map keys.
     */
    public static class SoundKeys
    {
        public static final int ERROR = 0;
        public static final int PRESET_SELECT = 1;
        public static final int PRESET_SWIPE_DOWN = 2;
        public static final int PRESET_SWIPE_UP = 3;
        public static final int SHOWER_OFF = 4;
        public static final int SHOWER_ON = 5;
        public static final int TEMP_FLOW_DOWN = 6;
        public static final int TEMP_FLOW_UP = 7;
        public static final int TEMP_FLOW_MAX = 8;
        public static final int TEMP_FLOW_MIN = 9;
    }

}
