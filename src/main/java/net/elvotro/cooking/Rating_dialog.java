/*
 * Shows a three-choice rating dialog in an asset font and passes each tap to the hosting activity
 * through RatingListener; the host decides what each choice does and dismisses the dialog.
 */
package net.elvotro.cooking;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class Rating_dialog extends DialogFragment implements View.OnClickListener {
    RatingListener listener;
    TextView awesomeText;
    TextView badText;
    TextView laterText;
    Typeface typeface;

    public interface RatingListener {
        void onRateAwesome();
        void onRateBad();
        void onRateLater();
    }

    /**
     * The host activity must implement RatingListener, or the cast throws ClassCastException; the
     * font is loaded here because onAttach runs before onCreateView uses it.
     */
    public void onAttach(Activity activity){
        super.onAttach(activity);
        listener = (RatingListener)activity;
        typeface = Typeface.createFromAsset(activity.getAssets(), "byekan.ttf");
    }


    /**
     * Maps each tapped text view, by id, to one callback; taps on any other view do nothing.
     */
    public void onClick(View v) {
        if(v.getId()==R.id.rating_text_awesome){
            listener.onRateAwesome();
        }

        else if(v.getId()==R.id.rating_text_bad){
            listener.onRateBad();
        }

        else if(v.getId()==R.id.rating_text_nexttime){
            listener.onRateLater();
        }
    }

    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Inflated without a parent; every text view gets the font, and the three choices get this
        // fragment as their click listener.
        View view = inflater.inflate(R.layout.rating, null);
        getDialog().setTitle("ثبت امتیاز");

        TextView rateQuestion = (TextView)view.findViewById(R.id.rating_text);
        rateQuestion.setTypeface(typeface);

        awesomeText = (TextView)view.findViewById(R.id.rating_text_awesome);
        awesomeText.setTypeface(typeface);
        awesomeText.setOnClickListener(this);

        badText = (TextView)view.findViewById(R.id.rating_text_bad);
        badText.setTypeface(typeface);
        badText.setOnClickListener(this);

        laterText = (TextView)view.findViewById(R.id.rating_text_nexttime);
        laterText.setTypeface(typeface);
        laterText.setOnClickListener(this);


        return view;
    }

}
