/*
 * Keeps one shared sound player for call audio: a SoundPool limited to one stream, holding a
 * ringing sample and a disconnect sample. Both samples load asynchronously when the instance is
 * built, and the load listener flips the loaded flag once the ringing sample is ready. playRinging
 * starts the ringing sample looping once it is loaded; off the main thread it first waits up to
 * ten seconds for the load, otherwise it leaves a flag so the listener starts ringing later.
 * stopRinging and playDisconnect depend on the playing flag, and release tears the pool down and
 * drops the shared instance.
 */
package com.evletec;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Looper;

public  class SoundPoolManager {

    private boolean playing = false;
    private volatile boolean loaded = false;
    private SoundPool soundPool;
    private int ringingSoundId;
    private int disconnectSoundId;
    private int ringingStreamId;
    private float volume;
    private boolean playingCalled = false;


    /**
     * Built on the first getInstance call and reused afterwards; release() sets it back to null,
     * so the next getInstance builds a new pool and reloads both samples.
     */
    private static SoundPoolManager instance;

    public static SoundPoolManager getInstance(Context context) {
        if (instance == null) {
            instance = new SoundPoolManager(context);
        }
        return instance;
    }

    private SoundPoolManager(Context context) {
        AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        float actualVolume = audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Both channels play at the music stream's current level as a fraction, e.g. level 6 of a
        // maximum of 15 gives 0.4.
        volume = actualVolume / maxVolume;

        // At most one stream plays at a time.
        soundPool = new SoundPool.Builder().setMaxStreams(1).build();

        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId,
                                       int status) {
                // Only a good load of the ringing sample counts; the disconnect sample's is ignored.
                if (sampleId != ringingSoundId || status != 0) {
                    return;
                }
                loaded = true;
                // Wake up playRinging(), which waits on this manager
                synchronized (SoundPoolManager.this) {
                    SoundPoolManager.this.notifyAll();
                }
                if (playingCalled) {
                    playRinging();
                    playingCalled = false;
                }
            }
        });

        // load returns at once with a sample id; completion is reported to the listener above,
        // which compares its id with ringingSoundId.
        ringingSoundId = soundPool.load(context, R.raw.audio, 1);
        disconnectSoundId = soundPool.load(context, R.raw.bell, 1);
    }

    public void playRinging() {
        // The main thread never waits: the load listener runs on it and starts ringing itself.
        if (!loaded && Looper.myLooper() != Looper.getMainLooper()) {
            synchronized (this) {
                try {
                    // Waits at most 10 seconds; notifyAll from the load listener ends the wait
                    // early, and if time runs out loaded is still false and the else branch below
                    // is taken.
                    this.wait(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        if (loaded && !playing) {
            // Loop count -1 repeats the sample until stopped, at normal rate 1f; the stream id is
            // kept so stopRinging can stop this stream.
            ringingStreamId = soundPool.play(ringingSoundId, volume, volume, 1,
                    -1, 1f);
            playing = true;
        } else {
            // Reached when the ringing sample is still not loaded, and also when already ringing.
            // The load listener then starts ringing itself.
            playingCalled = true;
        }
    }

    public void stopRinging() {
        if (playing) {
            // Stops only the stream that playRinging started.
            soundPool.stop(ringingStreamId);
            playing = false;
        }
    }

    public void playDisconnect() {
        if (loaded && !playing) {
            // Loop count 0 plays the sample once, and only when ringing is not in progress.
            soundPool.play(disconnectSoundId, volume, volume, 1, 0, 1f);
            playing = false;
        }
    }

    /**
     * After this the object has no pool, so callers must get a fresh one through getInstance.
     */
    public void release() {
        if (soundPool != null) {
            soundPool.unload(ringingSoundId);
            soundPool.unload(disconnectSoundId);

            soundPool.release();
            soundPool = null;
        }
        instance = null;
    }

}
