/*
 * Verifies a 10-digit phone number in three steps and attaches it to the signed-in Firebase user.
 * The continue button posts the number to the server's check_number endpoint, and any successful
 * reply triggers an SMS code through Firebase phone auth with a +91 prefix. The shared
 * verificationCallbacks then either store the verificationId and swap the screen to six OTP boxes,
 * or link a credential that Firebase completed on its own. The verify button joins the six boxes
 * into a code and links the credential the same way. One non-cancelable progress dialog, created
 * in onCreate, is shared by every path, and each outcome dismisses it. A keyboard listener moves
 * the continue button above the soft keyboard.
 */
package mellevel.earntalktime.earn.reward.rewardapp.UI.Activities;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import app.usage.KeyboardHeightPopup;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthMissingActivityForRecaptchaException;

import mellevel.earntalktime.earn.reward.rewardapp.R;
import mellevel.earntalktime.earn.reward.rewardapp.UI.APIcall.SignedJsonPostAlt;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;

public class Verify_Paytm_Wallet_Activity extends AppCompatActivity {

    FloatingActionButton backButton;
    TextView infoText;
    LinearLayout phoneButtonLayout;
    LinearLayout verifyButtonLayout;
    /**
     * Digits as typed, without a country code; set on each continue click and read again when the
     * SMS is requested.
     */
    String phoneNumber;
    EditText phoneEditText;
    TextInputLayout phoneInputLayout;
    /**
     * Six single-character boxes for the SMS code; focus moves forward from box 1 to box 6 as each
     * box gets text.
     */
    EditText otpDigit1, otpDigit2, otpDigit3, otpDigit4, otpDigit5, otpDigit6;
    /**
     * Null until onCodeSent runs; the verify button only builds a credential once this is set.
     */
    private String verificationId;
    LinearLayout otpLayout;
    LinearLayout rootLayout;

    private FirebaseAuth firebaseAuth;
    /**
     * Built in onCreate; it must be assigned before sendVerificationCode runs, because the options
     * capture it at build time.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks;
    private PhoneAuthProvider.ForceResendingToken resendToken;
    private void sendVerificationCode(String number) {
        // Starts the SMS flow for a number that already carries the country prefix. Results arrive
        // only through verificationCallbacks: onCodeSent, onVerificationCompleted or
        // onVerificationFailed. Firebase gets the activity so it can run its reCAPTCHA check when
        // needed, and it waits up to 60 seconds for automatic code retrieval.
        PhoneAuthProvider.verifyPhoneNumber(PhoneAuthOptions.newBuilder(firebaseAuth)
                .setPhoneNumber(number)
                .setTimeout(60L, TimeUnit.SECONDS)
                .setActivity(this)
                .setCallbacks(verificationCallbacks)
                .build());
    }
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The system-bar flag is required for setStatusBarColor to take effect. The transparent
        // status bar then lets the gradient window background show behind it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));
        Drawable background = getResources().getDrawable(R.drawable.offerwall_gradient_background_color);
        getWindow().setBackgroundDrawable(background);
        setContentView(R.layout.activity_verify);
        firebaseAuth = FirebaseAuth.getInstance();

        phoneButtonLayout = findViewById(R.id.continue_button_layout);
        verifyButtonLayout = findViewById(R.id.verify_button_layout);
        phoneInputLayout = findViewById(R.id.phone_input_layout);
        phoneEditText = findViewById(R.id.phone_input_edittext);
        backButton = findViewById(R.id.fab);
        rootLayout = findViewById(R.id.rootLayout);
        infoText = findViewById(R.id.info_text);
        otpLayout = findViewById(R.id.otp_layout);
        otpDigit1 = findViewById(R.id.otp_digit_1);
        otpDigit2 = findViewById(R.id.otp_digit_2);
        otpDigit3 = findViewById(R.id.otp_digit_3);
        otpDigit4 = findViewById(R.id.otp_digit_4);
        otpDigit5 = findViewById(R.id.otp_digit_5);
        otpDigit6 = findViewById(R.id.otp_digit_6);
        final Resources resources = getResources();

        int dpValue = 80; // margin in dips
        // Converts 80dp to pixels for the button's resting bottom margin; at a density of 2.0 this
        // gives 160 px. The keyboard-closed branch restores this value.
        final int bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, resources.getDisplayMetrics());

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.loading_progress_dialog, null, false);
        // The dialog is a final local, so the anonymous listeners below can capture it. It is
        // non-cancelable, so it stays up until one of the callback paths dismisses it.
        final Dialog progressDialog = new Dialog(this, R.style.AppTheme_Dark_Dialog);
        progressDialog.setContentView(dialogView);
        progressDialog.setCancelable(false);

        // Exactly one of onCodeSent, onVerificationCompleted and onVerificationFailed decides how
        // the flow continues after an SMS request.
        verificationCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onCodeSent(String sentVerificationId, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                // Stores the id first so it is available even if the UI update below is skipped
                // because the activity is finishing.
                verificationId = sentVerificationId;
                resendToken = forceResendingToken;
                // The view and dialog updates are guarded: on a finishing activity they can throw
                // BadTokenException, and dismissing a dialog whose window is already detached can
                // throw IllegalArgumentException.
                if(!isFinishing()){
                    try {
                        try {
                            if(progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                        } catch (IllegalArgumentException ex) {
                            ex.printStackTrace();
                        }

                        // Hides the phone step and shows the OTP boxes and the verify button.
                        infoText.setVisibility(View.GONE);
                        phoneButtonLayout.setVisibility(View.GONE);
                        otpLayout.setVisibility(View.VISIBLE);
                        verifyButtonLayout.setVisibility(View.VISIBLE);
                    } catch (WindowManager.BadTokenException e) {
                        //use a log message
                        Log.e("WindowManagerBad ", e.toString());
                    }
                }

                Log.e("Verify_Activity", sentVerificationId);
            }

            @Override
            public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("number", phoneNumber);
                    // linkWithCredential attaches the phone number to the account that is already
                    // signed in, rather than signing in with it.
                    firebaseAuth.getCurrentUser().linkWithCredential(phoneAuthCredential)
                            .addOnFailureListener(Verify_Paytm_Wallet_Activity.this, new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    Log.d("number_response", e.getMessage() + " - " + e.getLocalizedMessage());
                                    e.getMessage();
                                    // Resets the screen to the phone step: it re-enables the
                                    // field, clears all six boxes and hides the OTP controls, so
                                    // the user can enter a different number.
                                    if(!isFinishing()){
                                        try {
                                            try {
                                                if(progressDialog.isShowing()){
                                                    progressDialog.dismiss();
                                                }
                                            } catch (IllegalArgumentException ex) {
                                                ex.printStackTrace();
                                            }

                                            phoneEditText.setEnabled(true);
                                            infoText.setVisibility(View.VISIBLE);
                                            phoneButtonLayout.setVisibility(View.VISIBLE);
                                            otpLayout.setVisibility(View.GONE);
                                            verifyButtonLayout.setVisibility(View.GONE);
                                            otpDigit1.setText(null);
                                            otpDigit2.setText(null);
                                            otpDigit3.setText(null);
                                            otpDigit4.setText(null);
                                            otpDigit5.setText(null);
                                            otpDigit6.setText(null);
                                            Toast.makeText(Verify_Paytm_Wallet_Activity.this, "This number is already in use. So, Try another number", Toast.LENGTH_LONG).show();
                                        } catch (WindowManager.BadTokenException ex) {
                                            //use a log message
                                            Log.e("WindowManagerBad ", e.toString());
                                        }
                                    }

                                }
                            })
                            .addOnCompleteListener(Verify_Paytm_Wallet_Activity.this, new OnCompleteListener() {
                                @Override
                                public void onComplete(Task task) {
                                    // onComplete also fires when the task fails, but it acts only
                                    // on success; failures are handled by the onFailure listener
                                    // above.
                                    if (task.isSuccessful()) {
                                        Log.d("number_response", "Firebase Authentication Successful");
                                        if(!isFinishing()){
                                            try {
                                                try {
                                                    if(progressDialog.isShowing()){
                                                        progressDialog.dismiss();
                                                    }
                                                } catch (IllegalArgumentException ex) {
                                                    ex.printStackTrace();
                                                }
                                                Toast.makeText(Verify_Paytm_Wallet_Activity.this, "Phone Number verification successful", Toast.LENGTH_LONG).show();
                                                // Closes the screen once the number is linked.
                                                onBackPressed();
                                            } catch (WindowManager.BadTokenException e) {
                                                //use a log message
                                                Log.e("WindowManagerBad ", e.toString());
                                            }
                                        }

                                    }
                                }
                            });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e("Verify_Activity", "Verification completed automatically");
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                // The dialog is dismissed for every failure, but the screen is left on whatever
                // step it was showing.
                if(!isFinishing()){
                    try {
                        try {
                            if(progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                        } catch (IllegalArgumentException ex) {
                            ex.printStackTrace();
                        }
                    } catch (WindowManager.BadTokenException ex) {
                        //use a log message
                        Log.e("WindowManagerBad ", ex.toString());
                    }
                }
                // Only these three exception types produce a toast; any other FirebaseException
                // just closes the dialog without a message.
                if(e instanceof FirebaseAuthInvalidCredentialsException) {
                    Log.e("Verify_Activity", "Invalid Request");
                    Toast.makeText(getApplicationContext(),
                            "Invalid request, Please try again later",
                            Toast.LENGTH_SHORT).show();
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    Log.e("Verify_Activity", "SMS quota exceeded");
                    Toast.makeText(getApplicationContext(),
                            "SMS Limit exceeded, Please try again later",
                            Toast.LENGTH_SHORT).show();
                } else if (e instanceof FirebaseAuthMissingActivityForRecaptchaException) {
                    Log.e("Verify_Activity", "Attempted with null activity");
                    Toast.makeText(getApplicationContext(),
                            "Invalid request, Please try again later",
                            Toast.LENGTH_SHORT).show();
                }
            }

        };

        // The listener receives the current keyboard height and whether the keyboard is open. It
        // adjusts only the continue button's bottom margin.
        new KeyboardHeightPopup(this, getWindowManager(), rootLayout, new KeyboardHeightPopup.KeyboardHeightListener() {
            @Override
            public void onKeyboardHeightChanged(int openheight, boolean keyboardOpen, boolean isLandscape) {
                Log.e("keyboard listener", "keyboardHeight: " + openheight + " keyboardOpen: " + keyboardOpen + " isLandscape: " + isLandscape);

                if (keyboardOpen) {
                    // Lift the continue button above the open keyboard
                    int dpValue = 32; // margin in dips
                    // Adds a 32dp gap above the keyboard. For example, with a density of 2.0 and
                    // openheight 700, newheight is 64 and the bottom margin becomes 764.
                    int newheight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, resources.getDisplayMetrics());
                    int totalheight = openheight + newheight;

                    Log.e("keyboard listener", "openheight: " + openheight + " newheight: " + newheight + " totalheight: " + totalheight);

                    ViewGroup.MarginLayoutParams marginLayoutParams =
                            (ViewGroup.MarginLayoutParams) phoneButtonLayout.getLayoutParams();
                    marginLayoutParams.setMargins(marginLayoutParams.leftMargin, marginLayoutParams.topMargin, marginLayoutParams.rightMargin, totalheight);
                    phoneButtonLayout.setLayoutParams(marginLayoutParams);
                } else {
                    ViewGroup.MarginLayoutParams marginLayoutParams =
                            (ViewGroup.MarginLayoutParams) phoneButtonLayout.getLayoutParams();
                    // Puts back the 80dp resting margin computed at startup.
                    marginLayoutParams.setMargins(marginLayoutParams.leftMargin, marginLayoutParams.topMargin, marginLayoutParams.rightMargin, bottomMargin);
                    phoneButtonLayout.setLayoutParams(marginLayoutParams);
                    // Clears focus from the phone field once the keyboard closes.
                    phoneEditText.clearFocus();
                }
            }
        });

        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks the length only: 11 or more characters shows "Invalid Number", while 10
                // or fewer hides the helper text. Shorter numbers are rejected only when continue
                // is pressed.
                if (phoneEditText.getText().toString().length() > 10) {
                    phoneInputLayout.setHelperTextEnabled(true);
                    phoneInputLayout.setHelperText("Invalid Number");
                } else {
                    phoneInputLayout.setHelperTextEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        otpDigit1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Moves to the next box as soon as this one has non-blank text; deleting text
                // never moves focus back. Box 6 has no watcher because it is the last one.
                if (!s.toString().trim().isEmpty()) {
                    otpDigit2.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        otpDigit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().trim().isEmpty()) {
                    otpDigit3.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        otpDigit3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().trim().isEmpty()) {
                    otpDigit4.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        otpDigit4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().trim().isEmpty()) {
                    otpDigit5.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        otpDigit5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().trim().isEmpty()) {
                    otpDigit6.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        phoneButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-read on every click, so a corrected number replaces the earlier one.
                phoneNumber = phoneEditText.getText().toString();
                // Only an input of exactly 10 characters goes to the server; the content itself is
                // not checked for digits here.
                if (!phoneNumber.equals("") && phoneNumber.length() == 10) {
                    // Shown before the request. It stays up across the SMS request and is
                    // dismissed by the error listener or by one of the verification callbacks.
                    progressDialog.show();
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("number", phoneNumber);
                        // Sends {"number": <digits>} to the check_number endpoint. The outcome
                        // arrives only through the two listeners passed in.
                        new SignedJsonPostAlt(getString(R.string.api_base_url) +
                                "v3/offerwall/number_verify/check_number/", jsonObject, getApplicationContext(),
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        Log.d("number_response", response.toString());
                                        // Any successful reply moves on to the SMS step; the
                                        // response body is logged but never inspected.
                                        sendVerificationCode("+91"+phoneNumber);
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // The dialog is dismissed on every error. The rest is handled
                                // only when both nested fields are non-null.
                                if(progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                // Without a response body there is nothing to parse, so only the
                                // dialog is dismissed.
                                if (error.networkResponse != null && error.networkResponse.data != null) {
                                    try {
                                        // Decodes the error body using the charset from the
                                        // response headers before parsing it as JSON.
                                        String jsonError = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers));
                                        Log.e("number_response", "" + jsonError);
                                        JSONObject jsonObject = new JSONObject(jsonError);
                                        Log.e("number_response", "" + jsonObject.getString("error"));
                                        // Resets the form only for this exact server message. A
                                        // missing "error" key makes getString throw, which the
                                        // catch below handles.
                                        if(jsonObject.getString("error").equals("Number already in use by many devices")) {
                                            phoneEditText.setEnabled(true);
                                            infoText.setVisibility(View.VISIBLE);
                                            phoneButtonLayout.setVisibility(View.VISIBLE);
                                            otpLayout.setVisibility(View.GONE);
                                            verifyButtonLayout.setVisibility(View.GONE);
                                            otpDigit1.setText(null);
                                            otpDigit2.setText(null);
                                            otpDigit3.setText(null);
                                            otpDigit4.setText(null);
                                            otpDigit5.setText(null);
                                            otpDigit6.setText(null);
                                            Toast.makeText(Verify_Paytm_Wallet_Activity.this, "This number is already in use. So, Try another number", Toast.LENGTH_LONG)
                                                    .show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } );
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("Verify Activity", "onClick: Please check");
                    Toast.makeText(Verify_Paytm_Wallet_Activity.this, "Please Check your number", Toast.LENGTH_SHORT).show();
                }

            }
        });

        verifyButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All six boxes must contain non-blank text; otherwise the else branch asks for
                // the code.
                if (!otpDigit1.getText().toString().trim().isEmpty()
                        && !otpDigit2.getText().toString().trim().isEmpty()
                        && !otpDigit3.getText().toString().trim().isEmpty()
                        && !otpDigit4.getText().toString().trim().isEmpty()
                        && !otpDigit5.getText().toString().trim().isEmpty()
                        && !otpDigit6.getText().toString().trim().isEmpty() ) {

                    progressDialog.show();
                    // Joins the boxes in order; for example, boxes holding 1, 2, 3, 4, 5 and 6
                    // give "123456".
                    String code =
                            otpDigit1.getText().toString().trim() +
                                    otpDigit2.getText().toString().trim() +
                                    otpDigit3.getText().toString().trim() +
                                    otpDigit4.getText().toString().trim() +
                                    otpDigit5.getText().toString().trim() +
                                    otpDigit6.getText().toString().trim();

                    // Before onCodeSent has run there is no id to pair with the code, so no
                    // credential is built.
                    if (verificationId != null) {
                        PhoneAuthCredential phoneAuthCredential =
                                PhoneAuthProvider.getCredential(verificationId, code);
                        firebaseAuth.getCurrentUser().linkWithCredential(phoneAuthCredential)
                                .addOnFailureListener(Verify_Paytm_Wallet_Activity.this, new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        Log.d("number_response", e.getMessage() + " - " + e.getLocalizedMessage());
                                        e.getMessage();
                                        // The same reset as on automatic verification: back to the
                                        // phone step, with the boxes cleared.
                                        if(!isFinishing()){
                                            try {
                                                try {
                                                    if(progressDialog.isShowing()){
                                                        progressDialog.dismiss();
                                                    }
                                                } catch (IllegalArgumentException ex) {
                                                    ex.printStackTrace();
                                                }

                                                phoneEditText.setEnabled(true);
                                                infoText.setVisibility(View.VISIBLE);
                                                phoneButtonLayout.setVisibility(View.VISIBLE);
                                                otpLayout.setVisibility(View.GONE);
                                                verifyButtonLayout.setVisibility(View.GONE);
                                                otpDigit1.setText(null);
                                                otpDigit2.setText(null);
                                                otpDigit3.setText(null);
                                                otpDigit4.setText(null);
                                                otpDigit5.setText(null);
                                                otpDigit6.setText(null);
                                                Toast.makeText(Verify_Paytm_Wallet_Activity.this, "This number is already in use. So, Try another number", Toast.LENGTH_LONG).show();
                                            } catch (WindowManager.BadTokenException ex) {
                                                //use a log message
                                                Log.e("WindowManagerBad ", e.toString());
                                            }
                                        }

                                    }
                                })
                                .addOnCompleteListener(Verify_Paytm_Wallet_Activity.this, new OnCompleteListener() {
                                    @Override
                                    public void onComplete(Task task) {
                                        // Failed links are handled by the onFailure listener; this
                                        // branch dismisses the dialog and closes the screen only
                                        // on success.
                                        if (task.isSuccessful()) {
                                            Log.d("number_response", "Firebase Authentication Successful");
                                            if(!isFinishing()){
                                                try {
                                                    try {
                                                        if(progressDialog.isShowing()){
                                                            progressDialog.dismiss();
                                                        }
                                                    } catch (IllegalArgumentException ex) {
                                                        ex.printStackTrace();
                                                    }
                                                    Toast.makeText(Verify_Paytm_Wallet_Activity.this, "Phone Number verification successful", Toast.LENGTH_LONG).show();
                                                    onBackPressed();
                                                } catch (WindowManager.BadTokenException e) {
                                                    //use a log message
                                                    Log.e("WindowManagerBad ", e.toString());
                                                }
                                            }

                                        }
                                    }
                                });
                    }
                } else {
                    // Shown when any of the six boxes is empty or contains only whitespace.
                    Toast.makeText(Verify_Paytm_Wallet_Activity.this, "Please enter the code", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }
}
