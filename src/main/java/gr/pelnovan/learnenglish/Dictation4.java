/*
 * Runs a pronoun quiz screen: each round shows a noun and three tappable choices, he, she and it,
 * with the right one placed at a random position. onCreate loads three index-aligned lists and
 * calls makeround, which fills the views and records the id of the right view in correctanswer;
 * onClick compares the tapped view's id with it. A right answer updates the score, plays applause
 * or vibrates, and starts a one-second timer that advances roundOfPlay and builds the next round,
 * wrapping to the first after the last. A wrong answer counts against the score and briefly shows
 * a toast.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Random;

public class Dictation4 extends AppCompatActivity implements OnClickListener {
	/**
	 * Holds the current sound; each new sound first stops and releases the previous player, and
	 * onStop releases it and sets the field to null.
	 */
	MediaPlayer mediaPlayer;
	Toast toast;
	String PREFS_NAME = "learnenglishPrefsFile";
	/**
	 * 1, the default when nothing is stored, means sounds play; any other value silences them, and
	 * correct answers vibrate instead.
	 */
	int mute = 1;
	/**
	 * al, alCorrect and alCorrectLetter are read with the same index, so entry i of each must
	 * describe the same noun; adding an item means adding it to all three and raising the round
	 * limit in onClick.
	 */
	ArrayList<String> al = new ArrayList<String>(16);
	ArrayList<String> alCorrect = new ArrayList<String>(16);
	ArrayList<String> alCorrectLetter = new ArrayList<String>(16);
	int roundOfPlay=0;//text index
	private Vibrator localVibrator;
	/**
	 * Resource id of the view holding the right pronoun, set by makeround and compared with the
	 * tapped view's id in onClick.
	 */
	int correctanswer=0;
	// The timer that shows the next round; null while none is pending.
	CountDownTimer nextRound;
	/**
	 * Per-screen tallies shown as correct/total; the global ones in LearnEnglishActivity are
	 * raised alongside.
	 */
	int totalefforts=0;
	int correctefforts=0;
	
	@Override
		protected void onDestroy() {
			super.onDestroy();
			// A pending round would be built on the views that are removed below.
			if (nextRound != null) nextRound.cancel();
			unbindDrawables(findViewById(R.id.RootView));
			System.gc();
	}
	
	/**
	 * Walks the view tree depth-first, detaching each background drawable's callback and emptying
	 * every group only after its children have been visited.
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
	 * Each answer adds one to the total, and a correct one also to the correct count, here and in
	 * the static LearnEnglishActivity counters; after three right out of five the label reads the
	 * highscore text followed by "3/5".
	 */
	public void changescore(boolean correct){
		if(correct){
			totalefforts++;
	    	correctefforts++;
	    	LearnEnglishActivity.total_answers++;
	    	LearnEnglishActivity.totalcorrectanswers++;
	    	TextView textViewScore= (TextView) findViewById(R.id.textViewScore);
	    	textViewScore.setText(getString(R.string.highscore)+" "+correctefforts+"/"+totalefforts);
		}else{
			totalefforts++;
	    	LearnEnglishActivity.total_answers++;
	    	TextView textViewScore= (TextView) findViewById(R.id.textViewScore);
	    	textViewScore.setText(getString(R.string.highscore)+" "+correctefforts+"/"+totalefforts);
		}
	}
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dictation4);
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
    	mute=settings.getInt("mute",1);
    	localVibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
    	toast = new Toast(getApplicationContext());
    	TextView textViewDict4_3=(TextView) findViewById(R.id.textViewDict4_3);
    	TextView textViewDict4_4=(TextView) findViewById(R.id.textViewDict4_4);
    	TextView textViewDict4_5=(TextView)findViewById(R.id.textViewDict4_5);
    	textViewDict4_3.setOnClickListener(this);
    	textViewDict4_4.setOnClickListener(this);
    	textViewDict4_5.setOnClickListener(this);
    	
    	al.clear();
    	al.add("    man    ");
		al.add("    bird   ");
		al.add("    boy    ");
		al.add("   woman   ");
		al.add("   chair   ");
		al.add("   Sarah   ");
		al.add("   John    ");
		al.add("   mouse   ");
		al.add("   ball    ");
		al.add("   girl    ");
		al.add("   Peter   ");
		al.add("    hat    ");
		al.add("   apple   ");
		al.add(" policeman ");
		al.add("   horse   ");
		al.add("   Sally   ");
    	
		// The pronoun for each noun in al, by position: for example index 4, "   chair   ", maps
		// to "it".
		alCorrectLetter.clear();
		alCorrectLetter.add("he");
		alCorrectLetter.add("it");
		alCorrectLetter.add("he");
		alCorrectLetter.add("she");
		alCorrectLetter.add("it");
		alCorrectLetter.add("she");
		alCorrectLetter.add("he");
		alCorrectLetter.add("it");
		alCorrectLetter.add("it");
		alCorrectLetter.add("she");
		alCorrectLetter.add("he");
		alCorrectLetter.add("it");
		alCorrectLetter.add("it");
		alCorrectLetter.add("he");
		alCorrectLetter.add("it");
		alCorrectLetter.add("she");

		// Text put in the question view once the right pronoun is tapped; here it repeats al entry
		// for entry.
		alCorrect.clear();
		alCorrect.add("    man    ");
		alCorrect.add("    bird   ");
		alCorrect.add("    boy    ");
		alCorrect.add("   woman   ");
		alCorrect.add("   chair   ");
		alCorrect.add("   Sarah   ");
		alCorrect.add("   John    ");
		alCorrect.add("   mouse   ");
		alCorrect.add("   ball    ");
		alCorrect.add("   girl    ");
		alCorrect.add("   Peter   ");
		alCorrect.add("    hat    ");
		alCorrect.add("   apple   ");
		alCorrect.add(" policeman ");
		alCorrect.add("   horse   ");
		alCorrect.add("   Sally   ");
		
		// Starts at round 0; roundOfPlay is not restored from savedInstanceState, so a recreated
		// screen begins again at the first noun.
		makeround(roundOfPlay);
	}
	
	@Override
	public void onClick(View v) {
		LayoutInflater inflaterToast = getLayoutInflater();
		View layoutToast = inflaterToast.inflate(R.layout.toast_layout,(ViewGroup) findViewById(R.id.toast_layout_root));
		ImageView imageViewToast= (ImageView) layoutToast.findViewById(R.id.imageToast);
    	if (v.getId()==correctanswer){
    		// A second tap before the next round shows is not scored again.
    		if (nextRound != null) return;
    		// CORRECT ANSWER
			try{
    			// On the first answer mediaPlayer is still null and the catch absorbs the
    			// resulting exception; later it stops whatever sound is still playing.
    			mediaPlayer.stop();
    			mediaPlayer.release();
    		}
    		catch(Exception e){}
    		final TextView textViewDictation = (TextView) findViewById(R.id.textViewDict4_2);
    		textViewDictation.setText(alCorrect.get(roundOfPlay));
			if(mute == 1){
				try{
					mediaPlayer = MediaPlayer.create(this.getApplicationContext(), R.raw.applause);
					mediaPlayer.start();
				}
				catch(Exception e){}
			}else{
				localVibrator.vibrate(100);//short vibration for correct answer
			}
			
			changescore(true);
						
			// The one-second delay keeps the answer on screen; indices 0 to 15 cover all sixteen
			// nouns, and after 15 the round wraps to 0 with a restart toast.
			nextRound = new CountDownTimer(1000, 100) {
			public void onTick(long millisUntilFinished) {}
			public void onFinish() {
				nextRound = null;
				roundOfPlay++;
	    	if(roundOfPlay<=15){
	    		makeround(roundOfPlay);
	    	}else{
	    		roundOfPlay=0;
	    		Toast.makeText(getApplicationContext(), R.string.restart, Toast.LENGTH_SHORT).show();
	    		makeround(roundOfPlay);
	    	}					
			}}.start();
	}else{
		// WRONG ANSWER
		try{
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		catch(Exception e){}
		if(mute == 1){
			mediaPlayer = MediaPlayer.create(this.getApplicationContext(), R.raw.wrong);
			mediaPlayer.start();
		}
		changescore(false);
		imageViewToast.setImageResource(R.drawable.ic_wrong);
		TextView textViewToast = (TextView) layoutToast.findViewById(R.id.text);
		textViewToast.setText(R.string.again);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layoutToast);
        toast.show();
        
        // The LENGTH_LONG toast is cut short: this timer cancels it after about 700 ms.
        new CountDownTimer(700, 100) {
			public void onTick(long millisUntilFinished) {}
			public void onFinish() {
			toast.cancel();
			}}.start();
		}
	}
	
	/**
	 * Builds round i: shows al[i], draws 0, 1 or 2 for the slot of the right pronoun and fills the
	 * other two slots with the remaining pronouns. For "chair" (it) with a draw of 1 the views
	 * read "he ", "it " and " she", and correctanswer becomes the id of textViewDict4_4.
	 */
	public void makeround(int i){
		try{
			Random randomGenerator = new Random();//Initialize random
			TextView textViewA1 = (TextView) findViewById(R.id.textViewDict4_2);
			try{
				textViewA1.setText(al.get(i));//Display the question at the current round
			}catch(Exception ee){
				roundOfPlay=0;
				i=roundOfPlay;
				textViewA1.setText(al.get(i));
			}
			int correct = randomGenerator.nextInt(3);//Create the correct answer randomly
			correctanswer=getCorrectAnswer(correct);//Set the correct answer
			TextView textViewA3 = (TextView) findViewById(R.id.textViewDict4_3);
			TextView textViewA4 = (TextView) findViewById(R.id.textViewDict4_4);
			TextView textViewA5 = (TextView) findViewById(R.id.textViewDict4_5);

			String a1 = "";
			String a2 = "";

			// The two wrong choices are the two pronouns other than the right one, in a fixed
			// order for each pronoun.
			if(alCorrectLetter.get(i).equals("it")){
				a1 = "he";
				a2 = "she";
			}else if(alCorrectLetter.get(i).equals("he")){
				a1 = "she";
				a2 = "it";
			}else{
				a1 = "it";
				a2 = "he";
			}
			if(correct==0){
				textViewA3.setText(alCorrectLetter.get(i)+" ");
				textViewA4.setText(a1+" ");
				textViewA5.setText(" "+a2);
			}else if(correct==1){
				textViewA3.setText(a1+" ");
				textViewA4.setText(alCorrectLetter.get(i)+" ");
				textViewA5.setText(" "+a2);
			}else if(correct==2){
				textViewA3.setText(a1+" ");
				textViewA4.setText(a2+" ");
				textViewA5.setText(" "+alCorrectLetter.get(i));
			}
		}catch(Exception e){
			Toast.makeText(getApplicationContext(), R.string.crash, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			this.finish();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		try{
			mediaPlayer.stop();
			mediaPlayer.release();
			// Clearing the field sends later stop/release calls in onClick into their catch
			// blocks.
			mediaPlayer = null;
		}catch(Exception e){}
	}
	
	/**
	 * Maps the draw from makeround to a view id: 1 to textViewDict4_4, 2 to textViewDict4_5,
	 * anything else to textViewDict4_3; this must match the slot where makeround placed the right
	 * pronoun.
	 */
	public int getCorrectAnswer(int correct){
		int i=0;
		if(correct==1){
			i=R.id.textViewDict4_4;
		}else if(correct==2){
			i=R.id.textViewDict4_5;
		}else{
			i=R.id.textViewDict4_3;
		}
		return i;
	}
}
