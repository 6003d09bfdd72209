/*
 * Collects a first name, last name and email from a form and, when all three are filled in, opens
 * a mail compose screen addressed to a fixed newsletter address with the names in the body. An
 * empty first name brings up a dialog asking for all fields. The back key and the close handler
 * both finish the screen after a short delay with a slide transition.
 */
package com.sytadex.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sytadex.R;

public class SubsActivity extends Activity {

    Button subsbtn;
    EditText editfname, editlname, editemail;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribenewslatter);

        subsbtn = (Button)findViewById(R.id.subsbtn);
        editfname = (EditText)findViewById(R.id.editfname);
        editlname = (EditText)findViewById(R.id.editlname);
        editemail = (EditText)findViewById(R.id.editemail);

        // setRawInputType changes only the keyboard class to plain text and leaves the rest of the
        // field's input state as the layout set it.
        editfname.setRawInputType(InputType.TYPE_CLASS_TEXT);
        editlname.setRawInputType(InputType.TYPE_CLASS_TEXT);
        editemail.setRawInputType(InputType.TYPE_CLASS_TEXT);

        subsbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The three entries are logged on every click, before any check.
                Log.d("firstname text", editfname.getText().toString());
                Log.d("lastname text", editlname.getText().toString());
                Log.d("email text", editemail.getText().toString());

                // The checks run in order: an empty first name shows the dialog, an empty last
                // name or email falls through silently, and only with all three non-empty is the
                // mail intent built.
                if (editfname.getText().toString().equals("")) {
                    new MaterialDialog.Builder(SubsActivity.this).title("Subscription details").titleColorRes(R.color.actionbar_background)
                            .positiveText("OK")
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    // Dismissing closes the dialog and leaves the form as typed.
                                    dialog.dismiss();
                                }
                            })
                            .backgroundColorRes(android.R.color.white)
                            .content("All fields required").contentColorRes(R.color.dark_gray).positiveColorRes(R.color.actionbar_background).show();
                } else if (editlname.getText().toString().equals("") || editemail.getText().toString().equals("")){
                    // Missing last name or email: nothing is sent
                } else {
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                    // The explicit class name targets the Gmail compose activity instead of
                    // letting the user pick a mail app.
                    sendIntent.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
                    sendIntent.putExtra(Intent.EXTRA_EMAIL,  new String[] { "newsletter@mail.example" });
                    sendIntent.setData(Uri.parse("newsletter@mail.example"));
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Subscribe for Newsletter");
                    sendIntent.setType("plain/text");
                    sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The body is a heading line followed by the first and last names, one per
                    // line.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Subscription details" + "\n" + "First Name : " + editfname.getText() + "\n" + "Last Name : " + editlname.getText());

                    // resolveActivity returns null when no installed activity matches, for example
                    // when that app is absent. In that case the click does nothing instead of
                    // throwing ActivityNotFoundException.
                    if (sendIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(sendIntent);
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed is not called, so the screen closes only through the delayed finish
        // below.
        closeActivity();
    }
    public void closeActivity(View view) {

        closeActivity();
    }

    /**
     * A Handler made here posts to the main thread's looper. After 200 ms the runnable finishes
     * the activity and swaps in the slide animations, which must be set right after finish to
     * apply to this close.
     */
    public void closeActivity() {

        final Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                overridePendingTransition(R.animator.slide_in_bottom, R.animator.slide_out_up);

            }
        }, 200);
    }
}
