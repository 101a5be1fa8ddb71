/*
 * Shows the contact screen and turns taps on its two text rows into outside actions: one opens a
 * mail app with a preset address and subject, the other opens the dialer with the number shown on
 * screen. The host activity must implement OnHelpAndContactScreenListener, or attaching fails. The
 * inflated layout is kept in rootView and reused across view recreations, so onDestroyView
 * detaches it from its old parent before it can be returned again.
 */
package com.synevio.android.kupindo.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.ui.utils.OnHelpAndContactScreenListener;

/**
 * Reports its screen name on attach and acts as the click listener for both contact rows.
 */
public class ContactFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Kept for the fragment's lifetime so later onCreateView calls return the same view tree
     * instead of inflating a new one.
     */
    View rootView;
    OnHelpAndContactScreenListener hacClickListener;
    TextView sendMessage;
    TextView callCell;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        sendScreenName(activity.getResources().getString(R.string.contact_ga_title));
        try {
            // The cast fails fast when the host activity does not implement the listener, rather
            // than failing later at first use.
            hacClickListener = (OnHelpAndContactScreenListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implemenet " + "HelpFragment.OnTermsOfUseFromHelpScreenClicked" );
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation happens only once; later calls reuse the same tree, so the click listeners
        // below are simply reattached to the same views.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.contact_fragment, container, false);
        }

        sendMessage = (TextView) rootView.findViewById(R.id.contactSendMessage);
        callCell = (TextView) rootView.findViewById(R.id.contactCallCell);
        sendMessage.setOnClickListener(this);
        callCell.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // A view can have only one parent, so the cached rootView is removed from its old
        // container here; otherwise returning it from the next onCreateView would fail when it is
        // added again.
        if (rootView != null) {
            ViewGroup parentViewGroup = (ViewGroup) rootView.getParent();
            if (parentViewGroup != null) {
                parentViewGroup.removeAllViewsInLayout();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contactSendMessage :
                System.out.println("ContactFragment.onClick().contactSendMessage");
                // The address goes both into the mailto URI and into EXTRA_EMAIL, and the subject
                // comes from a string resource.
                String mEmail = "contact@shop.example";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + mEmail));
                intent.putExtra(Intent.EXTRA_EMAIL, mEmail);
                intent.putExtra(Intent.EXTRA_SUBJECT, getActivity().getResources().getString(R.string.contact_message_text));
                // If no installed app can handle the mailto intent, the exception is only logged
                // and the tap has no visible effect.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.contactCallCell :
                // The dialer is opened only when a SIM is ready; otherwise the tap is ignored.
                if (isTelephonyEnabled()) {
                    String numberCell = callCell.getText().toString();
                    // The number is taken from the on-screen text with spaces removed, so "011 123
                    // 45" becomes "tel:01112345". ACTION_DIAL only fills in the dialer and places
                    // no call.
                    numberCell = numberCell.replaceAll(" ", "");
                    Intent i = new Intent(
                            Intent.ACTION_DIAL, Uri.parse("tel:" + numberCell));


                    getActivity().startActivity(i);
                }
                break;
        }
    }

    private boolean isTelephonyEnabled(){
        TelephonyManager tm = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // Returns true only when the telephony service exists and the SIM state is
        // SIM_STATE_READY; a missing service or any other SIM state gives false.
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }
}
