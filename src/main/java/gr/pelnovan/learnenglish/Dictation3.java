/*
 * Runs the same tap quiz over twelve Greek phrases, each missing one of two article forms.
 * onCreate fills three parallel lists (blanked phrase, completed phrase, missing article) and
 * shows round 0 through makeround. makeround places the right article and the other form on two
 * text views in random order and records the right view's id in correctanswer. onClick scores a
 * match, shows the completed phrase and moves to the next round after one second, wrapping after
 * index 11. A miss scores a wrong attempt and shows a short custom toast.
 */
package gr.pelnovan.learnenglish;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Random;

public class Dictation3 extends Activity implements View.OnClickListener{
	String PREFS_NAME = "learnenglishPrefsFile";
	/**
	 * 1 plays sounds; any other value vibrates on a right answer instead.
	 */
	int mute = 1;
	private Vibrator localVibrator;
	Toast toast;
	MediaPlayer mediaPlayer;
	/**
	 * Entry i of each list belongs to phrase i; all three are read at the same index.
	 */
	ArrayList<String> al = new ArrayList<String>(12);
	ArrayList<String> alCorrect = new ArrayList<String>(12);
	ArrayList<String> alCorrectLetter = new ArrayList<String>(12);
	int roundOfPlay = 0;
	/**
	 * Id of the view holding the right article for the current round.
	 */
	int correctanswer = 0;
	// The timer that shows the next round; null while none is pending.
	CountDownTimer nextRound;
	/**
	 * Shown as correct/total, e.g. 4/6 after four right and two wrong taps.
	 */
	int totalefforts = 0;
	int correctefforts = 0;
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // A pending round would be built on the views that are removed below.
	    if (nextRound != null) nextRound.cancel();
	    // Clears drawable callbacks and children across the whole layout.
	    unbindDrawables(findViewById(R.id.RootView));
	    System.gc();
	}
		 
	/**
	 * Children are visited before their group is emptied, so the loop still reaches each one.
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
	 * Also raises the shared totals on LearnEnglishActivity, which outlive this screen.
	 */
	public void changescore(boolean correct)
	{
		if (correct){
			totalefforts++;
			correctefforts++;
			LearnEnglishActivity.total_answers++;
			LearnEnglishActivity.totalcorrectanswers++;
			((TextView)findViewById(R.id.textViewScore)).setText(getString(R.string.highscore) + " "+ correctefforts + "/" + totalefforts);
		}else{
			totalefforts++;
			LearnEnglishActivity.total_answers++;
			((TextView)findViewById(R.id.textViewScore)).setText(getString(R.string.highscore) + " "+ correctefforts + "/" + totalefforts);
		}
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dictation3);
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// Missing preference defaults to 1, sound on.
		mute = settings.getInt("mute",1);
		localVibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		toast = new Toast(getApplicationContext());
		
		TextView textViewDict3_3 = (TextView) findViewById(R.id.textViewDict3_3);
		TextView textViewDict3_4 = (TextView) findViewById(R.id.textViewDict3_4);
		textViewDict3_3.setOnClickListener(this);
		textViewDict3_4.setOnClickListener(this);
		al.clear();
		al.add("  _ ώρας ");
		al.add(" _ καμπάνες");
		al.add(" _ σκάλες");
		al.add(" _ εκκλησίας");
		al.add(" _ απαντήσεις");
		al.add(" _ συντροφιάς");
		al.add(" _ βροχής");
		al.add("  _ ώρες ");
		al.add(" _ ορχήστρας");
		al.add(" _ τάξης ");
		al.add(" _ ζωγραφιές");
		al.add(" _ σκιές ");
		
		alCorrect.clear();
		alCorrect.add("της ώρας");
		alCorrect.add("τις καμπάνες");
		alCorrect.add("τις σκάλες");
		alCorrect.add("της εκκλησίας");
		alCorrect.add("τις απαντήσεις");
		alCorrect.add("της συντροφιάς");
		alCorrect.add("της βροχής");
		alCorrect.add("τις ώρες");
		alCorrect.add("της ορχήστρας");
		alCorrect.add("της τάξης");
		alCorrect.add("τις ζωγραφιές");
		alCorrect.add("τις σκιές");
		
		alCorrectLetter.clear();
		// Holds only the two forms that makeround compares against.
		alCorrectLetter.add("της");
		alCorrectLetter.add("τις");
		alCorrectLetter.add("τις");
		alCorrectLetter.add("της");
		alCorrectLetter.add("τις");
		alCorrectLetter.add("της");
		alCorrectLetter.add("της");
		alCorrectLetter.add("τις");
		alCorrectLetter.add("της");
		alCorrectLetter.add("της");
		alCorrectLetter.add("τις");
		alCorrectLetter.add("τις");
		
		// Builds round 0 once the lists are filled.
		makeround(roundOfPlay);
	}

	
	public void onClick(View v) {
		
		// Used only as the toast's view for a wrong tap.
		final View layout = getLayoutInflater().inflate(R.layout.toast_layout,  (ViewGroup) findViewById(R.id.toast_layout_root));
		ImageView image = (ImageView) layout.findViewById(R.id.imageToast);
		
		if(v.getId()==correctanswer){
			// A second tap before the next round shows is not scored again.
			if (nextRound != null) return;
			//correct
			try{
				// Catch covers a null or already released player.
				mediaPlayer.stop();mediaPlayer.release();
			}catch (Exception e) {}
			TextView dict3ans = (TextView) findViewById(R.id.textViewDict3_2);
			// Shows the completed phrase until the timer fires.
			dict3ans.setText(alCorrect.get(roundOfPlay));
			
			if (mute==1){
				try{
					 mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.applause);
			
					mediaPlayer.start();
				}catch (Exception e) {}
			}else{
				localVibrator.vibrate(100);
			}// end play music
			changescore(true);
			
			// Clears nextRound before advancing so taps count again; index 12 wraps to 0 with the
			// restart toast.
			nextRound = new CountDownTimer(1000, 100) {
		         public void onTick(long millisUntilFinished) { }
		         public void onFinish() {
		        	 nextRound = null;
		        	 roundOfPlay++;
		        	 if (roundOfPlay<=11){
		        		makeround(roundOfPlay);
		        	 }else{
		        		 roundOfPlay = 0;
		        		 Toast.makeText(getApplicationContext(), R.string.restart , Toast.LENGTH_SHORT).show();
		        		 makeround(roundOfPlay);
		        	 }
		         }
		      }.start();
			
		}else{
			//wrong
			try{
				// Any earlier sound is stopped before the wrong-answer sound starts.
				mediaPlayer.stop();mediaPlayer.release();
			}catch (Exception e) {}
			if (mute==1){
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
			// Hides the toast after 700 ms, well before LENGTH_LONG would.
			new CountDownTimer(700, 100) {
				
		         public void onTick(long millisUntilFinished) {
		             // not used
		         }
		         public void onFinish() {
		             toast.cancel();
		         }
		      }.start();
		}
	}

	/**
	 * The parameter hides the field; an index past the list end resets both to 0 in the inner
	 * catch, and other failures end the activity after a crash toast.
	 */
	public void makeround(int roundOfPlay)
	{
		try{
			Random generator = new Random();
	       
			TextView dict3ans = (TextView) findViewById(R.id.textViewDict3_2);
			try{
				dict3ans.setText(al.get(roundOfPlay));
			}catch (Exception e) {
				this.roundOfPlay = 0;
				roundOfPlay = 0;
				dict3ans.setText(al.get(roundOfPlay));
			}
			
			 // 0 puts the right article on textViewDict3_3, 1 on textViewDict3_4.
			 int correctside = generator.nextInt(2);
			 
			 correctanswer= getCorrectAnswer(correctside);
			 
			 TextView textViewDict3_3 = (TextView) findViewById(R.id.textViewDict3_3);
			 TextView textViewDict3_4 = (TextView) findViewById(R.id.textViewDict3_4);
			 
			 // The other choice is the opposite form of the answer; a value other than the one
			 // tested always yields the tested one.
			 String auxstr="";
			 if (alCorrectLetter.get(roundOfPlay).equals("της")) {
				 auxstr="τις";
			 }else{
				 auxstr="της";
			 }
			 
			 if (correctside==0){
				 textViewDict3_3.setText(" "+ alCorrectLetter.get(roundOfPlay)+" ");
				 textViewDict3_4.setText(auxstr+" ");
			 }else if (correctside==1){
				 textViewDict3_3.setText(" "+ auxstr + " ");
				 textViewDict3_4.setText(alCorrectLetter.get(roundOfPlay)+" ");
			 }
			 
		}catch (Exception e) {
			Toast.makeText(getApplicationContext(), R.string.crash, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			finish();
		}
		
	}
	
	
	/**
	 * Frees the sound when hidden; nulling it sends later stop calls into their catch.
	 */
	protected void onStop() {//stop player
		super.onStop();
		try{
			mediaPlayer.stop(); mediaPlayer.release();
			mediaPlayer = null;
		}catch (Exception e) {
		}
	}
	
	
	//get correct answer view id
	public int getCorrectAnswer(int correctside)
	{
		// Any side other than 1 maps to textViewDict3_3.
		if (correctside==1){
			return R.id.textViewDict3_4;
		}
		return R.id.textViewDict3_3;
	}
	
	
}
