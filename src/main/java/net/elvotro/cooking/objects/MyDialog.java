/*
 * Shows a sharing dialog with two choices and reports the tapped one to the hosting activity
 * through ActionListener. The host is captured in onAttach, the two buttons are wired in
 * onCreateView, and onClick sends each tap to the matching callback.
 */
package net.elvotro.cooking.objects;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import net.elvotro.cooking.R;

public class MyDialog extends DialogFragment implements View.OnClickListener {
    public interface ActionListener {
        void onLinkSelected();
        void onFileSelected();
    }

    RelativeLayout linkButton;
    RelativeLayout fileButton;
    ActionListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement ActionListener; otherwise this cast throws
        // ClassCastException while the dialog is being attached.
        this.listener = (ActionListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout's root layout_ attributes are not applied.
        View view = inflater.inflate(R.layout.mydialog, null);
        // Sets the dialog title from a fixed string literal.
        getDialog().setTitle("\u0628\u0647 \u0627\u0634\u062a\u0631\u0627\u06a9 \u06af\u0630\u0627\u0631\u06cc \u0628\u0631\u0646\u0627\u0645\u0647:");
        fileButton = (RelativeLayout) view.findViewById(R.id.action_file);
        linkButton = (RelativeLayout) view.findViewById(R.id.action_link);

        fileButton.setOnClickListener(this);
        linkButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {

        // Taps are told apart by view id, and a view with neither id triggers no callback.
        if(v.getId()==R.id.action_link){
            listener.onLinkSelected();
        }

        if(v.getId()==R.id.action_file){
            listener.onFileSelected();
        }
    }


}
