/*
 * Plays a video with ExoPlayer and reads its subtitles aloud with TextToSpeech, timed against the
 * playback position. onStart builds the player and prepares a source from a shared video or link,
 * or else from MainActivity.videoURI; onStop releases the player and keeps the position so the
 * next onStart can resume. A background thread started in onCreate polls the position and speaks
 * the subtitle at MainActivity.NextSubtitle once its start time is reached, then moves the shared
 * CurrentSubtitle and NextSubtitle indices on. After a seek, onSeekProcessed sets those indices
 * again, and isSpeaking gates the speaking while that happens. Two seek bars set and store the
 * video and speech volumes.
 */
package com.dalvilio.subreader

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.PowerManager
import android.speech.tts.TextToSpeech
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.SeekBar

import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

import java.util.HashMap
import java.util.Locale

/**
 * The activity is both the player listener and the TextToSpeech init listener, so t1, created in
 * onCreate, must exist before onInit or the poller use it.
 */
class ExoPlayer1 : AppCompatActivity(), Player.EventListener, TextToSpeech.OnInitListener {
    /**
     * Runs once the speech engine has loaded. The stored "language" tag, "en" by default, becomes
     * the speech locale, so "fr" gives French.
     */
    override fun onInit(status: Int) {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        val languagepref = sharedPref.getString("language", "en")
        if (languagepref != null) {
            Log.d("Langpref", languagepref)
        }
        val locale = Locale.forLanguageTag(languagepref)
        t1.setLanguage(locale)
    }
    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters?) {
        Log.d("changed", "onPlaybackParametersChanged")
    }
    override fun onTracksChanged(trackGroups: TrackGroupArray?, trackSelections: TrackSelectionArray?) {
        Log.d("changed", "onTracksChanged")
    }

    override fun onPlayerError(error: ExoPlaybackException?) {
        Log.d("changed", "onPlayerError")
    }

    override fun onTimelineChanged(
        timeline: Timeline?,
        manifest: Any?,
        reason: Int
    ) {
        Log.d("changed", "onTimeLineChanged")
    }


    /**
     * Clears queued speech and finds the first subtitle that starts at or after the new position.
     * It then sets NextSubtitle to that subtitle's SRTNum minus 1 and CurrentSubtitle one lower.
     * With a position of 61000 and a first match whose SRTNum is "15", NextSubtitle becomes 14 and
     * CurrentSubtitle 13. If no subtitle starts that late, isSpeaking stays false and nothing is
     * spoken until onLoadingChanged or onPositionDiscontinuity sets it back to true.
     */
    override fun onSeekProcessed() {
        Log.d("changed", "onSeekProcessed")
        isSpeaking = false
        Log.d("seeking", simpleExoplayer.currentPosition.toString())
        for (SRTsub in MainActivity.Subtitlelist) {
            t1.speak("", TextToSpeech.QUEUE_FLUSH, null)
            // The start is read as milliseconds with everything from the first dot dropped, so
            // "62000.5" gives 62000, which compares directly with currentPosition.
            val num: Int = SRTsub.SRTStart0.replace(Regex("[.].*"), "").toInt()
            if (num >= simpleExoplayer.currentPosition) {
                MainActivity.CurrentSubtitle = SRTsub.SRTNum.trim { it <= ' ' }.toInt() - 2
                MainActivity.NextSubtitle = SRTsub.SRTNum.trim { it <= ' ' }.toInt() - 1
                t1.speak("", TextToSpeech.QUEUE_FLUSH, null)
                isSpeaking = true
                break
            }
        }
    }

    /**
     * Turns speaking back on, which also undoes a failed search in onSeekProcessed.
     */
    override fun onLoadingChanged(isLoading: Boolean) {
        Log.d("changed", "onLoadingChanged")
        isSpeaking = true
    }


    override fun onPositionDiscontinuity(reason: Int) {
        Log.d("changed", "onPositionDiscontinuity")
        isSpeaking = true
    }


    override fun onRepeatModeChanged(repeatMode: Int) {
        Log.d("changed", "onRepeatModeChanged")
    }


    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
        Log.d("changed", "onShuffleModeEnabledChanged")
    }


    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        Log.d("changed", "onPlayerStateChanged")
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
         super.onWindowFocusChanged(hasFocus)
         if (hasFocus) {
             Log.d("winfoc", "inside")
          }
        Log.d("winfoc", "outside")
     }
    /**
     * Read once when the activity is built. The poller loop only runs while this is absolute.
     */
    private val videoUri: Uri = MainActivity.videoURI
    private lateinit var simpleExoplayer: SimpleExoPlayer
    /**
     * Saved by releaseExoplayer and passed to seekTo in initializeExoplayer, so stopping and
     * starting the activity resumes at the same point; it starts at 0.
     */
    private var playbackPosition: Long = 0
    private var speedOverride:Float = 1.0F
    private var speechVolume:String = "1.0"

    /**
     * The state of the fullscreen button, which cycles 0, then 3, then 1, then back to 0.
     */
    private var resizeStep = 0
    private var handler: Handler? = null
    private lateinit var pollerThread: Thread
    private lateinit var toolbar: View
    var isSpeaking = true
    var fullscreen = false
    private lateinit var t1:TextToSpeech
    private lateinit var wakeLock: PowerManager.WakeLock
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hide the status bar.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
        // Passing this as the listener makes the engine call onInit once it is ready.
        t1 = TextToSpeech(this,this)
        isSpeaking = true

        val powerManager= getSystemService(POWER_SERVICE) as PowerManager
        // Held until onDestroy releases it.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyApp::MyWakelockTag").apply {
                acquire()
            }

        // The layout must be set before any findViewById below.
        setContentView(R.layout.activity_exo_player1)

        // Reset here because a finishing instance sets it to true in onDestroy, and the new poller
        // loop would otherwise exit at once.
        Reader.destroyed = false
        val linkBox = this.findViewById<EditText>(R.id.editText2)
        // Only the release of Enter loads the typed text as a media link, and the listener returns
        // true only for that event.
        linkBox.setOnKeyListener { v, keyCode, event ->
            if ((event.action == KeyEvent.ACTION_UP) &&
                keyCode == KeyEvent.KEYCODE_ENTER) {
                DirectLinksub(this.findViewById<EditText>(R.id.editText2).text.toString())
                true
            } else false}
        val cardView: LinearLayout = findViewById(R.id.directLink)
        cardView.visibility = View.GONE
        val seekBar: SeekBar = this.findViewById(R.id.seekbar)
        seekBar.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                // Progress times 0.1 becomes the player volume, so progress 7 gives 0.7. The same
                // value is stored as "vidaudio" for initializeExoplayer to restore.
                simpleExoplayer.setVolume(0.1F * progress.toFloat())
                val sharedPref = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                with(sharedPref.edit()) {
                    putString("vidaudio", (progress.toFloat()/10.0F).toString())
                    commit()
                }
                Log.d("volumeset", (progress.toFloat()/10.0F).toString())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }

        })
        val seekBar1: SeekBar = this.findViewById(R.id.seekbar2)
        seekBar1.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Kept as a string because the poller hands it to TextToSpeech as the volume
                // parameter.
                speechVolume= (0.1F * progress.toFloat()).toString()
                val sharedPref = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                with(sharedPref.edit()) {
                    putString("subaudio", (progress.toFloat()/10.0F).toString())
                    commit()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }


            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }

        })


        // onStart has not built simpleExoplayer yet, so the first reads of it in the poller throw
        // and are caught inside the loop, which keeps polling.
        ticktime()

    }
    override fun onDestroy()
    {
        super.onDestroy()
        wakeLock.release()
        t1.shutdown()
        // pollerThread is always set by this point, as onCreate calls ticktime. The interrupt ends
        // it, also when the activity is recreated and a new instance starts its own.
        pollerThread.interrupt()
        // Shared subtitle state is cleared only when the activity is really finishing, so a
        // recreated instance can go on from the same MainActivity lists and indices.
        if (isFinishing())
        {
            MainActivity.Subtitlelist.clear()
            isSpeaking = true
            Reader.isPlaying = true
            MainActivity.subs.clear()
            MainActivity.NextSubtitle = 1
            Reader.destroyed = true
            System.gc()
        }
    }


    /**
     * Switches the volume panel between visible and invisible.
     */
    fun showHide(view: View) {
        val volumeControls = this.findViewById<LinearLayout>(R.id.volume_controle)
        volumeControls.visibility = if(volumeControls.visibility == View.VISIBLE){
            View.INVISIBLE
        } else{
            View.VISIBLE
        }
    }
    /**
     * Replaces the current media with the typed link. Uri.parse does not check the text, so a bad
     * link only shows up through onPlayerError, which just logs it.
     */
    fun DirectLinksub(st: String){
        val mediaSource = buildMediaSource(Uri.parse(st))
        simpleExoplayer.prepare(mediaSource)
    }

    /**
     * The panel starts as GONE, so the first call makes it visible, and later calls switch it
     * between invisible and visible.
     */
    fun DirectLink(v: View) {
        val cardView: LinearLayout = findViewById(R.id.directLink)
        cardView.visibility = if (cardView.visibility == View.VISIBLE) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
    }

    /**
     * Each call moves to the next mode: from 0 to fill and scale to fit, from 3 to fixed width
     * with cropping, and from 1 to fit with cropping. Every step sets the immersive flags again.
     */
    fun fullscreen(view: View){
        if (resizeStep == 0) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
            var videoView = findViewById<SimpleExoPlayerView>(R.id.simpleExoPlayerView)
            videoView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL)
            simpleExoplayer.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT)
            resizeStep = 3
        } else if (resizeStep == 3) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
            var videoView = findViewById<SimpleExoPlayerView>(R.id.simpleExoPlayerView)
            videoView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH)
            simpleExoplayer.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
            resizeStep = 1
        } else  if (resizeStep == 1) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
            var videoView = findViewById<SimpleExoPlayerView>(R.id.simpleExoPlayerView)
            videoView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT)
            simpleExoplayer.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
            resizeStep = 0
        }

}
    // Speeds up speech when the estimated reading time (chars / 5 words at 175 wpm)
    // exceeds the gap until the next subtitle starts.
    fun calc_time_gap(srtplace:Int){
        // Reading time in seconds, with 5 characters to a word at 175 words per minute. A
        // 70-character line is 14 words, or 0.08 minutes, which is 4.8 seconds.
        var current_tosa = ((MainActivity.Subtitlelist[srtplace].SRText.length.toDouble()/5)/175)*60
        var next_tosa = ((MainActivity.Subtitlelist[srtplace+1].SRText.length.toDouble()/5)/175)*60
        var next_next_tosa = ((MainActivity.Subtitlelist[srtplace+2].SRText.length.toDouble()/5)/175)*60

        val current_start: Int = MainActivity.Subtitlelist[srtplace+1].SRTStart0.replace(Regex("[.].*"), "").toInt()
        val prev_start: Int = MainActivity.Subtitlelist[srtplace].SRTStart0.replace(Regex("[.].*"), "").toInt()

        // The gap to the next start in whole seconds, so 62000 minus 58500 gives 3.
        val gapSeconds: Int = ((current_start-prev_start))/1000

        val current_start2: Int = MainActivity.Subtitlelist[srtplace+2].SRTStart0.replace(Regex("[.].*"), "").toInt()
        val prev_start2: Int = MainActivity.Subtitlelist[srtplace+1].SRTStart0.replace(Regex("[.].*"), "").toInt()

        val gapSeconds2: Int = ((current_start2-prev_start2))/1000

        val current_start3: Int = MainActivity.Subtitlelist[srtplace+3].SRTStart0.replace(Regex("[.].*"), "").toInt()
        val prev_start3: Int = MainActivity.Subtitlelist[srtplace+2].SRTStart0.replace(Regex("[.].*"), "").toInt()

        val gapSeconds3: Int = ((current_start3-prev_start3))/1000

        // With 4.8 truncated to 4 and a gap of 3, the rate becomes 1.5. The poller sets the rate
        // again before each line, so this faster rate lasts for one line only.
        if (current_tosa.toInt()> gapSeconds) {
            t1.setSpeechRate(1.5F)
        }


    }

    // Polls the player position and speaks each subtitle once its start time is reached.
    fun ticktime()
    {
        handler = Handler()
        pollerThread = Thread(Runnable {
            Log.d("dashurl",videoUri.toString())
            // A relative videoUri makes the loop exit at once, so nothing is spoken.
            while (videoUri.isAbsolute()) {
                // onDestroy interrupts this thread, and sets Reader.destroyed when the activity is
                // finishing; either ends this loop.
                if (Reader.destroyed || Thread.currentThread().isInterrupted) {
                    Log.d("interupted","Yes")
                    pollerThread.interrupt()
                    break
                }
                try {
                    Log.d("dashurl","1")
                    // When NextSubtitle is past the end of the list, this throws. The catch below
                    // keeps the loop alive, so a later seek can set the indices again.
                    val SRTSub = MainActivity.Subtitlelist[MainActivity.NextSubtitle]
                    Log.d("dashurl","2")
                    if (isSpeaking) {
                        Log.d("dashurl","3")
                        // A start of "62000.5" becomes 62000, so this line is spoken once the
                        // position reaches 62000 or more.
                        if (SRTSub.SRTStart0.replace(Regex("[.].*"), "").toInt() <= simpleExoplayer.currentPosition) {
                            Log.d("dashurl","4")
                            val sharedPref = PreferenceManager.getDefaultSharedPreferences(applicationContext)
                            val rate = sharedPref.getString("reply", "1.0")
                            // A speedOverride of 1.0 means the stored "reply" rate is used
                            // (default "1.0"); any other value wins over it.
                            if (speedOverride == 1.0F) {

                                t1.setSpeechRate(rate.toString().toFloat())
                            } else {
                                t1.setSpeechRate(speedOverride)
                                Log.d("newset", speedOverride.toString())
                            }

                            var params = HashMap<String, String>()
                            // TextToSpeech takes volume as a string from 0.0 to 1.0, which is why
                            // speechVolume is kept as a String.
                            params.put(TextToSpeech.Engine.KEY_PARAM_VOLUME, speechVolume)
                            // This reads Subtitlelist up to NextSubtitle + 3. Nearer the end it
                            // throws, and the last lines are spoken at the rate already set.
                            try { calc_time_gap(MainActivity.NextSubtitle) } catch (e: Exception) {}
                            // QUEUE_ADD places the line behind any speech still playing, so a long
                            // line delays the next one instead of cutting it off.
                            t1.speak(SRTSub.SRText, TextToSpeech.QUEUE_ADD, params)
                            // CurrentSubtitle stops at the last index. NextSubtitle moves to
                            // CurrentSubtitle + 1, past the last index once that is spoken, so the
                            // lookup above throws and the last line is not spoken again.
                            if(MainActivity.CurrentSubtitle!= MainActivity.Subtitlelist.size - 1) {
                                MainActivity.CurrentSubtitle++
                            }

                            if(MainActivity.NextSubtitle!=MainActivity.Subtitlelist.size) {
                                MainActivity.NextSubtitle = MainActivity.CurrentSubtitle + 1
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.d("milliseconds",e.toString())

                }
            }
           
        })
        pollerThread.start()

    }

    /**
     * finish() only asks for the activity to close, so the rest of this method still runs and
     * builds the player.
     */
    private fun initializeExoplayer() {
        if (MainActivity.purchased == false) {
            finish()
        }
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(applicationContext)

        simpleExoplayer = ExoPlayerFactory.newSimpleInstance(
            DefaultRenderersFactory(
                this
            ),
            DefaultTrackSelector(
                adaptiveTrackSelectionFactory
            ), DefaultLoadControl()
        )
        // The source is prepared before the player is attached to the view and seeked.
        prepareExoplayer()
        val videoView = findViewById<SimpleExoPlayerView>(R.id.simpleExoPlayerView)
        videoView.player = simpleExoplayer
        simpleExoplayer.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
        // This is 0 on the first start, or the position saved by the last onStop.
        simpleExoplayer.seekTo(playbackPosition)
        simpleExoplayer.playWhenReady = true
        // Registering the activity as a listener is what drives onSeekProcessed and the other
        // callbacks that toggle isSpeaking.
        simpleExoplayer.addListener(this)
        // Volumes are stored as progress divided by 10. Multiplying by 10 gives the bar positions
        // back, so "0.7" gives 7.
        var vidaudio: String? = sharedPref.getString("vidaudio", "5")
        var subaudio: String? = sharedPref.getString("subaudio", "5")
        speechVolume = subaudio.toString()
        simpleExoplayer.volume = vidaudio!!.toFloat()
        val videoBar = vidaudio.toFloat()*10
        val speechBar = subaudio!!.toFloat()*10
        // Setting progress fires the bar listeners, which store the same values again.
        this.findViewById<SeekBar>(R.id.seekbar2).progress = speechBar.toInt()
        this.findViewById<SeekBar>(R.id.seekbar).progress = videoBar.toInt()
        toolbar = this.findViewById<View>(R.id.toolbar)

    }


    /**
     * The position must be read before release, or the next onStart could not resume there.
     */
    private fun releaseExoplayer() {
        playbackPosition = simpleExoplayer.currentPosition
        simpleExoplayer.release()
    }


    /**
     * Each onStart builds a new player and each onStop releases it, so the player only exists
     * between the two.
     */
    override fun onStart() {
        super.onStart()
        initializeExoplayer()
    }

    override fun onStop() {
        releaseExoplayer()
        super.onStop()
    }

    /**
     * Created on first use and then kept, so later players built in onStart share one meter.
     */
    private val bandwidthMeter: DefaultBandwidthMeter by lazy {
        DefaultBandwidthMeter()
    }

    private val adaptiveTrackSelectionFactory: AdaptiveTrackSelection.Factory by lazy {
        AdaptiveTrackSelection.Factory(
            bandwidthMeter
        )
    }


    /**
     * Builds a progressive source from the URI, using user agent "ua" and default extractors, with
     * no event handler or listener.
     */
    private fun buildMediaSource(uri: Uri): MediaSource {
        val mediasource = ExtractorMediaSource(
            uri,
            DefaultDataSourceFactory(
                this,
                "ua"
            ),
            DefaultExtractorsFactory(),
            null,
            null
        )
        return mediasource
    }

    /**
     * The shared text is taken as a media URL. If the extra is missing, nothing is prepared.
     */
    private fun handleSendText(intent: Intent) {
        intent.getStringExtra(Intent.EXTRA_TEXT)?.let {
            Log.d("findthis",it)
            val mediaSource = buildMediaSource(Uri.parse(it))
            simpleExoplayer.prepare(mediaSource)
        }
    }

    /**
     * If EXTRA_STREAM is missing or is not a Uri, nothing is prepared.
     */
    private fun handleSendVideo(intent: Intent) {
        (intent.getParcelableExtra(Intent.EXTRA_STREAM) as? Uri)?.let {
            simpleExoplayer.prepare(buildMediaSource(it))
        }
    }

    private fun prepareExoplayer() {
        if ((MainActivity.exoIntent?.type)?.startsWith("video/") == true) {
            Log.d("itsvideo", "yes it is0")
            MainActivity.exoIntent?.let { handleSendVideo(it) }
        } else if ((MainActivity.exoIntent?.type) == "text/plain") {
            MainActivity.exoIntent?.let { handleSendText(it) }
            Log.d("itsvideo", "yes it is1")
        } else {
            Log.d("itsvideo", "yes it is2")
            val mediaSource = buildMediaSource(
                MainActivity.videoURI
            )
            simpleExoplayer.prepare(mediaSource)
        }

        Log.d("itsvideo", "yes it is3")
        // Clearing this means that after onStop, the next onStart plays MainActivity.videoURI
        // rather than the shared item.
        MainActivity.exoIntent = null
    }



}
