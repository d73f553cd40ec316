/*
 * Registers the user, or lets them continue as a guest, then opens the main home screen and closes
 * itself. The country is preselected from the network country reported by TelephonyManager and can
 * be changed in a selection dialog. Its dial code drives libphonenumber validation in
 * parseContact, which also stores the normalised number in mPhoneNumber. Sign-up runs only when
 * the device is connected and validate passes, and both the sign-up and guest paths first need
 * agreement in a privacy-policy dialog. Sign-in state goes to the default SharedPreferences. A
 * registered user is also saved to AppPreferences and written to the Firebase Realtime Database.
 */
package com.zalvodex.phonenumbertracker.screens;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.TelephonyManager;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.zalvodex.phonenumbertracker.R;
import com.zalvodex.phonenumbertracker.models.CountryData;
import com.zalvodex.phonenumbertracker.models.UserDataModel;
import com.zalvodex.phonenumbertracker.prefrences.AppPreferences;
import com.zalvodex.phonenumbertracker.utils.ActivityStackManager;
import com.zalvodex.phonenumbertracker.utils.Dialogs;
import com.zalvodex.phonenumbertracker.utils.Utils;

import java.util.Locale;

public class SignUpScreen extends AppCompatActivity implements View.OnClickListener {

    /*Activity Stack
    *Context of Current Activity
    * */
    private ActivityStackManager mStackManager;
    private SignUpScreen mCurrentActivity;

    EditText countryCodeEt, phoneNumberEt, countryTv, firstNameEt, lastNameEt, emailET;
    Button sendBtn;

    ConnectivityManager cm;
    ProgressDialog progress;
    NetworkInfo networkInfo;
    TelephonyManager tm;
    /**
     * Display name of the network country in the device locale, compared against country headings
     * in initViews.
     */
    String country_name;


    /**
     * Starts as a new CountryData and is replaced only by a non-header entry, either from the
     * network country match or from the dialog. Its heading and code fill the two country fields.
     */
    private CountryData mCountryData;
    /**
     * Set by parseContact on success to the E.164 digits without the leading plus. createAccount
     * relies on validate having set it just before.
     */
    private String mPhoneNumber;
    private PhoneNumberFormattingTextWatcher mPhoneNumberFormattingTextWatcher;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_screen);

        Utils.hideKeyboard(this);
        mCountryData = new CountryData();
        tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        initViews();
        makePrivacyPolicyLink();
    }

    private void makePrivacyPolicyLink() {

        TextView mMessageTextView = (TextView) findViewById(R.id.termsandConditionsTv);
        String mTextToBold = "By continuing I accept the Privacy Policy of this application.";
        String mWordToBold = "Privacy Policy";
        ClickableSpan mClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                ActivityStackManager.gotoPrivacyPolicy(SignUpScreen.this);

            }


            @Override
            public void updateDrawState(TextPaint ds) {
                // The link colour is set before super.updateDrawState, which then paints the
                // text in it and underlines it.
                ds.linkColor = Color.BLUE;
                super.updateDrawState(ds);
            }
        };

        Utils.makeitBold(mMessageTextView, mTextToBold, mWordToBold, mClickableSpan);
    }

    private void initViews() {


        // getNetworkCountryIso gives a two-letter code such as "de"; Locale turns it into a
        // display name such as "Germany", which is matched against the country list headings. With
        // no match, mCountryData keeps its initial value.
        String countryCode = tm.getNetworkCountryIso();
        if (countryCode != null) {
            Locale obj = new Locale("", countryCode);
            country_name = obj.getDisplayCountry();
            for (CountryData countryData : Utils.getCountryData()) {
                // Header rows are section labels in the country list, not countries, so they are
                // never selected.
                if (!countryData.isHeader()) {
                    if (countryData.getHeading().equals(country_name)) {
                        mCountryData = countryData;
                        break;
                    }
                }
            }
        }

        mCurrentActivity = this;
        cm = (ConnectivityManager) mCurrentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Network info is captured once here, but handleSignUpButtonClick checks connectivity
        // through Utils.isConnected instead.
        networkInfo = cm.getActiveNetworkInfo();
        mStackManager = ActivityStackManager.getInstance(mCurrentActivity);

        countryCodeEt = (EditText) findViewById(R.id.countryCodeEt);
        countryTv = (EditText) findViewById(R.id.countryTv);
        phoneNumberEt = (EditText) findViewById(R.id.phoneNumberEt);
        emailET = (EditText) findViewById(R.id.emailET);
        firstNameEt = (EditText) findViewById(R.id.firstNameEt);
        lastNameEt = (EditText) findViewById(R.id.lastNameEt);
        sendBtn = (Button) findViewById(R.id.sendBtn);


        countryTv.setText(mCountryData.getHeading());
        countryCodeEt.setText(mCountryData.getCode());
        // Formats the phone field as digits are typed, so parseContact later receives the
        // formatted text.
        mPhoneNumberFormattingTextWatcher = new PhoneNumberFormattingTextWatcher();
        phoneNumberEt.addTextChangedListener(mPhoneNumberFormattingTextWatcher);
    }


    /**
     * Click Handler
     */
    public void onClick(final View view) {

        // The country code field and the country name field both open the same selection dialog.
        switch (view.getId()) {

            case R.id.guestBtn:
                privacyPolicyAggrementGuest();
                break;

            case R.id.sendBtn:
                handleSignUpButtonClick();
                break;

            case R.id.countryCodeEt:
                showCountryDialog();
                break;

            case R.id.countryTv:
                showCountryDialog();
                break;

            case R.id.termsandConditionsTv:

                ActivityStackManager.gotoPrivacyPolicy(this);


                break;
            default:

                break;
        }
    }

    /**
     * Show agreement dialog before sign up
     */


    private void privacyPolicyAggrementSignUp() {


        // One listener serves all three buttons: Agree runs createAccount, Privacy Policy opens
        // the policy screen, and Disagree only closes the dialog.
        showPrivacyPolicyAgreement(getString(R.string.privacy_policy_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        createAccount();
                        break;

                    case DialogInterface.BUTTON_NEUTRAL:
                        ActivityStackManager.gotoPrivacyPolicy(SignUpScreen.this);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        });

    }

    private void privacyPolicyAggrementGuest() {

        showPrivacyPolicyAgreement(getString(R.string.privacy_policy_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        guestLogin();
                        break;

                    case DialogInterface.BUTTON_NEUTRAL:
                        ActivityStackManager.gotoPrivacyPolicy(SignUpScreen.this);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        });

    }


    /**
     * Not cancelable, so the dialog closes only through one of its three buttons.
     */
    private void showPrivacyPolicyAgreement(String message, final DialogInterface.OnClickListener onClickListener) {

        new AlertDialog.Builder(this).
                setTitle("Agreement!").
                setCancelable(false).
                setMessage(message).
                setPositiveButton("Agree", onClickListener).
                setNegativeButton("Disagree", onClickListener).
                setNeutralButton("Privacy Policy", onClickListener).
                create().
                show();
    }

    private void guestLogin() {

        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(mCurrentActivity);
        SharedPreferences.Editor editor = preferences.edit();

        // Guest mode stores signed-in as false and a fixed name and number instead of user input,
        // under the same keys createAccount uses.
        editor.putBoolean("issignedin", false);
        editor.putString("loginname", "Guest");
        editor.putString("loginnumber", "5550100100");
        // Stores the network operator name reported by TelephonyManager, trimmed.
        editor.putString("simprovider", tm.getNetworkOperatorName().trim());

        // Save the editor, don't forget to apply changes
         editor.apply();

        mStackManager.startMainHomeScreen();
        // finish removes this screen, so going back from the home screen does not return here.
        finish();
    }


    private void handleSignUpButtonClick() {

        // check if you are connected or not
        if (Utils.isConnected(mCurrentActivity)) {
            // The agreement dialog appears only after validate passes, and validate also fills
            // mPhoneNumber for createAccount.
            if (validate()) {
                privacyPolicyAggrementSignUp();
            }

        }
    }

    /**
     * Signs the user in under the checked number and registers them as Members/<number>/details,
     * where friends find them by that number as tracking ID.
     */
    private void createAccount() {
        // First and last names are trimmed and joined with a single space.
        String name = firstNameEt.getText().toString().trim() + " " + lastNameEt.getText().toString().trim();
        UserDataModel user = new UserDataModel(name, emailET.getText().toString().trim(), mPhoneNumber);

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mCurrentActivity).edit();
        editor.putBoolean("issignedin", true);
        editor.putString("loginname", name);
        editor.putString("loginnumber", mPhoneNumber);
        editor.putString("simprovider", tm.getNetworkOperatorName().trim());
        editor.apply();
        AppPreferences.saveUser(mCurrentActivity, user);
        // The user record is stored under Members, then the E.164 digits without the plus, then
        // details.
        FirebaseDatabase.getInstance().getReference().child("Members").child(mPhoneNumber).child("details").setValue(user);

        mStackManager.startMainHomeScreen();
        finish();
    }

    private void showCountryDialog() {
        Dialogs.INSTANCE.showCountrySelectionDialog(mCurrentActivity,  mItemClickListener);
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The position indexes Utils.getCountryData, so the dialog must list the same entries
            // in the same order. Taps on header rows are ignored and leave the dialog open.
            CountryData countryData = Utils.getCountryData().get(position);

            if (!countryData.isHeader()) {

                mCountryData = countryData;
                Dialogs.INSTANCE.dismissDialog();

                countryTv.setText(mCountryData.getHeading());
                countryCodeEt.setText(mCountryData.getCode());

            }
        }
    };

    private boolean validate() {


        // The names and email are checked first, and the phone is parsed only if they pass. Only a
        // phone failure sets an error here.
        if (Utils.hasText(firstNameEt) && Utils.hasText(lastNameEt) && Utils.isValidEmail(emailET) ) {
            // The plus is stripped from the code field, so "+44" becomes "44" before parseContact
            // converts it with Integer.parseInt.
            if (!parseContact(phoneNumberEt.getText().toString(), countryCodeEt.getText().toString().replace("+",""))) {
                phoneNumberEt.setError(getString(R.string.error_phone_number));
                phoneNumberEt.requestFocus();
            }else {
                return true;
            }

        }

        return false;
    }


    /**
     * Resolves the dial code to a region and parses the number for that region. The number is
     * accepted only if it is valid and its type is MOBILE or FIXED_LINE_OR_MOBILE, so valid
     * fixed-line-only numbers are rejected. On success, it stores the E.164 form without the plus
     * in mPhoneNumber.
     */
    public boolean parseContact(String contact, String countrycode) {

        String isoCode = "";

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

        // For 44, getRegionCodeForCountryCode gives "GB"; a dial code the library does not know
        // gives "ZZ".
        isoCode = phoneUtil.getRegionCodeForCountryCode(Integer.parseInt(countrycode));

        Phonenumber.PhoneNumber phoneNumber = null;
        PhoneNumberUtil.PhoneNumberType isMobile = null;
        boolean isValid = false;
        try {
            phoneNumber = phoneUtil.parse(contact, isoCode);
            isValid = phoneUtil.isValidNumber(phoneNumber);
            isMobile = phoneUtil.getNumberType(phoneNumber);
        } catch (NumberParseException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        if (isValid && (PhoneNumberUtil.PhoneNumberType.MOBILE == isMobile || PhoneNumberUtil.PhoneNumberType.FIXED_LINE_OR_MOBILE == isMobile)) {

            // E.164 output is a plus followed by the country code and national number;
            // substring(1) drops the plus, so "+44…" becomes "44…".
            String finalNumber = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164).substring(1);
            mPhoneNumber = finalNumber;
            return true;

        }
        return false;

    }
}
