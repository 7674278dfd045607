/*
 * Runs a clock-reading quiz: each round shows one clock image from a 51-row table and two text
 * choices, the correct one from column 1 of the row and the alternative from column 2, placed at
 * random on the two TextViews. onClick compares the tapped view's id with correctanswer, which
 * makeround sets. A correct tap plays applause or vibrates, scores, and starts a one-second timer
 * that shows the next round. A wrong tap plays a sound, scores, and shows a custom toast. A single
 * MediaPlayer field is released before each new sound and in onStop.
 */
package gr.pelnovan.learnenglish;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class WhatsTheTime extends AppCompatActivity implements View.OnClickListener {
    public static boolean english = true;
    /**
     * Each row is {image resource for the clock, correct text, alternative text}; makeround reads
     * the row whose index equals the round number.
     */
    ArrayList<int[]> al = new ArrayList<>(51);
    String PREFS_NAME = "learnenglishPrefsFile";
    Toast toast;
    MediaPlayer mediaPlayer;
    /**
     * 1 plays sounds; any other value makes a correct answer vibrate instead and a wrong answer
     * stay silent.
     */
    int mute = 1;
    int roundOfPlay = 0;
    /**
     * View id of the TextView that holds the correct text this round, compared against the tapped
     * view's id.
     */
    int correctanswer = 0;
    // The timer that shows the next round; null while none is pending.
    CountDownTimer nextRound;
    /**
     * Session counts shown in the score line, separate from the static totals in
     * LearnEnglishActivity.
     */
    int totalefforts = 0;
    int correctefforts = 0;
    private Vibrator localVibrator;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pending round would be built on the views that are removed below.
        if (nextRound != null) nextRound.cancel();

        // Detaches background callbacks and empties every ViewGroup so drawables keep no reference
        // to this activity's views.
        unbindDrawables(findViewById(R.id.RootView));
        System.gc();
    }

    /**
     * Walks the tree depth first, so each child is handled before its parent's removeAllViews
     * drops it from the loop.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * Both branches add one to the session and global attempt counts; only a correct answer adds
     * to the correct counts. For example, 3 right out of 5 tries shows "<highscore> 3/5".
     */
    public void changescore(boolean correct) {
        if (correct) {
            totalefforts++;
            correctefforts++;
            LearnEnglishActivity.total_answers++;
            LearnEnglishActivity.totalcorrectanswers++;
            TextView tview = findViewById(R.id.textViewScore);
            tview.setText(this.getString(R.string.highscore) + " " + correctefforts + "/" + totalefforts);
        } else {
            totalefforts++;
            LearnEnglishActivity.total_answers++;
            TextView tview = findViewById(R.id.textViewScore);
            tview.setText(this.getString(R.string.highscore) + " " + correctefforts + "/" + totalefforts);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Defaults to 1, so sound is on until the preference says otherwise.
        mute = settings.getInt("mute", 1);
        localVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // One Toast is reused for wrong-answer feedback, so the 700 ms timer in onClick can cancel
        // the one showing.
        toast = new Toast(getApplicationContext());
        setContentView(R.layout.whatsthetime);

        TextView textView1 = findViewById(R.id.textViewclock1);
        TextView textView2 = findViewById(R.id.textViewclock2);

        textView1.setOnClickListener(this);
        textView2.setOnClickListener(this);

        // Guarantees the table holds exactly the 51 rows below, indices 0 to 50, matching the
        // round limit in onClick.
        al.clear();

        al.add(new int[]{R.raw.c1, R.string.clockcorrect1, R.string.clockcorrect3});
        al.add(new int[]{R.raw.c1_15, R.string.clockcorrect2, R.string.clockcorrect4});
        al.add(new int[]{R.raw.c1_30, R.string.clockcorrect3, R.string.clockcorrect5});
        al.add(new int[]{R.raw.c1_45, R.string.clockcorrect4, R.string.clockcorrect6});
        al.add(new int[]{R.raw.c1_50, R.string.clockcorrect5, R.string.clockcorrect7});
        al.add(new int[]{R.raw.c2_30, R.string.clockcorrect6, R.string.clockcorrect8});
        al.add(new int[]{R.raw.c2_55, R.string.clockcorrect7, R.string.clockcorrect9});
        al.add(new int[]{R.raw.c3, R.string.clockcorrect8, R.string.clockcorrect10});
        al.add(new int[]{R.raw.c3_10, R.string.clockcorrect9, R.string.clockcorrect11});
        al.add(new int[]{R.raw.c3_15, R.string.clockcorrect10, R.string.clockcorrect12});
        al.add(new int[]{R.raw.c3_20, R.string.clockcorrect11, R.string.clockcorrect13});
        al.add(new int[]{R.raw.c3_30, R.string.clockcorrect12, R.string.clockcorrect14});
        al.add(new int[]{R.raw.c3_45, R.string.clockcorrect13, R.string.clockcorrect15});
        al.add(new int[]{R.raw.c3_50, R.string.clockcorrect14, R.string.clockcorrect16});
        al.add(new int[]{R.raw.c4, R.string.clockcorrect15, R.string.clockcorrect17});
        al.add(new int[]{R.raw.c4_15, R.string.clockcorrect16, R.string.clockcorrect18});
        al.add(new int[]{R.raw.c4_30, R.string.clockcorrect17, R.string.clockcorrect19});
        al.add(new int[]{R.raw.c4_45, R.string.clockcorrect18, R.string.clockcorrect20});
        al.add(new int[]{R.raw.c5, R.string.clockcorrect19, R.string.clockcorrect21});
        al.add(new int[]{R.raw.c5_05, R.string.clockcorrect20, R.string.clockcorrect22});
        al.add(new int[]{R.raw.c5_30, R.string.clockcorrect21, R.string.clockcorrect23});
        al.add(new int[]{R.raw.c6, R.string.clockcorrect22, R.string.clockcorrect24});
        al.add(new int[]{R.raw.c6_10, R.string.clockcorrect23, R.string.clockcorrect25});
        al.add(new int[]{R.raw.c6_15, R.string.clockcorrect24, R.string.clockcorrect23});
        al.add(new int[]{R.raw.c6_30, R.string.clockcorrect25, R.string.clockcorrect27});
        al.add(new int[]{R.raw.c6_45, R.string.clockcorrect26, R.string.clockcorrect28});
        al.add(new int[]{R.raw.c7_10, R.string.clockcorrect27, R.string.clockcorrect29});
        al.add(new int[]{R.raw.c7_20, R.string.clockcorrect28, R.string.clockcorrect27});
        al.add(new int[]{R.raw.c7_30, R.string.clockcorrect29, R.string.clockcorrect31});
        al.add(new int[]{R.raw.c8, R.string.clockcorrect30, R.string.clockcorrect32});
        al.add(new int[]{R.raw.c8_20, R.string.clockcorrect31, R.string.clockcorrect33});
        al.add(new int[]{R.raw.c8_30, R.string.clockcorrect32, R.string.clockcorrect34});
        al.add(new int[]{R.raw.c8_40, R.string.clockcorrect33, R.string.clockcorrect35});
        al.add(new int[]{R.raw.c8_45, R.string.clockcorrect34, R.string.clockcorrect33});
        al.add(new int[]{R.raw.c9, R.string.clockcorrect35, R.string.clockcorrect37});
        al.add(new int[]{R.raw.c9_10, R.string.clockcorrect36, R.string.clockcorrect38});
        al.add(new int[]{R.raw.c9_15, R.string.clockcorrect37, R.string.clockcorrect39});
        al.add(new int[]{R.raw.c9_30, R.string.clockcorrect38, R.string.clockcorrect40});
        al.add(new int[]{R.raw.c9_35, R.string.clockcorrect39, R.string.clockcorrect37});
        al.add(new int[]{R.raw.c10, R.string.clockcorrect40, R.string.clockcorrect42});
        al.add(new int[]{R.raw.c10_10, R.string.clockcorrect41, R.string.clockcorrect43});
        al.add(new int[]{R.raw.c10_15, R.string.clockcorrect42, R.string.clockcorrect44});
        al.add(new int[]{R.raw.c10_30, R.string.clockcorrect43, R.string.clockcorrect45});
        al.add(new int[]{R.raw.c10_45, R.string.clockcorrect44, R.string.clockcorrect46});
        al.add(new int[]{R.raw.c11, R.string.clockcorrect45, R.string.clockcorrect47});
        al.add(new int[]{R.raw.c11_20, R.string.clockcorrect46, R.string.clockcorrect44});
        al.add(new int[]{R.raw.c11_30, R.string.clockcorrect47, R.string.clockcorrect49});
        al.add(new int[]{R.raw.c11_45, R.string.clockcorrect48, R.string.clockcorrect46});
        al.add(new int[]{R.raw.c12, R.string.clockcorrect49, R.string.clockcorrect50});
        al.add(new int[]{R.raw.c12_30, R.string.clockcorrect50, R.string.clockcorrect51});
        al.add(new int[]{R.raw.c12_40, R.string.clockcorrect51, R.string.clockcorrect1});

        // roundOfPlay is 0 here, so makeround shuffles the table before the first round.
        makeround(roundOfPlay);
    }

    @Override
    public void onClick(View v) {
        // The toast layout is inflated on every tap, but only the wrong-answer branch uses it.
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout,
                (ViewGroup) findViewById(R.id.toast_layout_root));
        ImageView image = (ImageView) layout.findViewById(R.id.imageToast);
        if (v.getId() == correctanswer) {
            // A second tap before the next round shows is not scored again.
            if (nextRound != null) return;
            // The catch also absorbs the NullPointerException thrown when no sound has played yet
            // or onStop has set mediaPlayer to null.
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            } catch (Exception ignore) {
            }
            if (mute == 1) {
                try {
                    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.applause);
                    mediaPlayer.start();
                } catch (Exception ignore) {
                }
            } else localVibrator.vibrate(100);

            changescore(true);

            // onFinish clears nextRound first, so taps are scored again once the new round is on
            // screen. After the 51st round it wraps: roundOfPlay 50 becomes 51, which is above 50,
            // so it is reset to 0 and makeround reshuffles for a new pass.
            nextRound = new CountDownTimer(1000, 100) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    nextRound = null;
                    roundOfPlay++;
                    if (roundOfPlay <= 50)
                        makeround(roundOfPlay);
                    else {
                        roundOfPlay = 0;
                        Toast.makeText(getApplicationContext(), R.string.restart, Toast.LENGTH_SHORT).show();
                        makeround(roundOfPlay);
                    }
                }
            }.start();
        } else {
            // Same release step as the correct branch, so a new sound never overlaps the previous
            // player.
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            } catch (Exception ignore) {
            }
            if (mute == 1) {
                mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.wrong);
                mediaPlayer.start();
            }

            changescore(false);

            image.setImageResource(R.drawable.ic_wrong);
            TextView text = (TextView) layout.findViewById(R.id.text);
            text.setText(R.string.again);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
            // Cancels the toast after 700 ms, well before LENGTH_LONG would end it.
            new CountDownTimer(700, 100) {

                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {

                    toast.cancel();
                }
            }.start();
        }
    }

    /**
     * r must be within 0 to 50. A value of 0 starts a new pass in a freshly shuffled order.
     */
    public void makeround(int r) {
        try {
            if (r == 0) Collections.shuffle(al);

            Random rand = new Random();

            ImageView image = findViewById(R.id.imageViewclock1);
            image.setImageResource(al.get(r)[0]);

            // nr is 0 or 1. With 0, the correct text goes on textViewclock1; with 1, it goes on
            // textViewclock2. getCorrectAnswer maps nr to the same view.
            int nr = rand.nextInt(2);

            correctanswer = getCorrectAnswer(nr);

            TextView view1 = findViewById(R.id.textViewclock1);
            TextView view2 = findViewById(R.id.textViewclock2);

            if (nr == 0) {
                view1.setText(al.get(r)[1]);
                view2.setText(al.get(r)[2]);
            } else if (nr == 1) {
                view1.setText(al.get(r)[2]);
                view2.setText(al.get(r)[1]);
            }
        } catch (Exception e) {
            // Any failure while building the round, such as an index outside the table, shows a
            // message and closes the activity.
            Toast.makeText(this.getApplicationContext(), R.string.crash, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            finish();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

        try {
            mediaPlayer.stop();
            mediaPlayer.release();
            // Setting mediaPlayer to null makes the next stop call throw inside onClick's try,
            // which is caught there.
            mediaPlayer = null;
        } catch (Exception ignore) {
        }

    }

    /**
     * 1 maps to textViewclock2; every other value maps to textViewclock1.
     */
    public int getCorrectAnswer(int i) {
        if (i == 1) return R.id.textViewclock2;
        else return R.id.textViewclock1;
    }
}
