/*
 * Shows a full-screen PIN pad that builds a code of up to four digits from the on-screen buttons.
 * When the code passes the check on OK, it opens Main in unlock mode. The user id and login token
 * arrive on the launching intent in onCreate and are passed unchanged to Main along with the code.
 * The system back key cannot close this screen. A tap on the parent layout swaps its background
 * and shows the four inner layouts. The clock and date labels are filled once, at creation.
 */
package com.ralranor.norsanix.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseActivity;

import com.ralranor.norsanix.R;

import java.util.Calendar;

public class ActivityUnlock extends BaseActivity implements View.OnClickListener {

    public LinearLayout layoutParent;
    public LinearLayout layout1;
    public LinearLayout layout2;
    public LinearLayout layout3;
    public LinearLayout layout4;
    public EditText codeField;
    /**
     * Last text read from codeField by appendDigit or OK; the backspace case reads into a local of
     * the same name and leaves this field untouched.
     */
    public String code;
    public Button digit0Button;
    public Button digit1Button;
    public Button digit2Button;
    public Button digit3Button;
    public Button digit4Button;
    public Button digit5Button;
    public Button digit6Button;
    public Button digit7Button;
    public Button digit8Button;
    public Button digit9Button;
    public ImageButton okButton;
    public ImageButton backButton;
    public TextView pinErrorText;
    public TextView hourText;
    public TextView dateText;
    /**
     * Taken from the launching intent in onCreate and forwarded to Main; it is null when the extra
     * is absent.
     */
    public String loginToken;
    public String userId;

    /**
     * Reads the current text before appending, so the four-character cap holds and a fifth tap is
     * dropped.
     */
    public final void appendDigit(int digit) {
        code = codeField.getText().toString();
        if (code.length() < 4) {
            codeField.append(String.valueOf(digit));
        }
    }

    /**
     * Empty override that never calls super, so the back key does nothing here.
     */
    @Override
    public final void onBackPressed() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_unlock_0:
                appendDigit(0);
                return;
            case R.id.btn_unlock_1:
                appendDigit(1);
                return;
            case R.id.btn_unlock_2:
                appendDigit(2);
                return;
            case R.id.btn_unlock_3:
                appendDigit(3);
                return;
            case R.id.btn_unlock_4:
                appendDigit(4);
                return;
            case R.id.btn_unlock_5:
                appendDigit(5);
                return;
            case R.id.btn_unlock_6:
                appendDigit(6);
                return;
            case R.id.btn_unlock_7:
                appendDigit(7);
                return;
            case R.id.btn_unlock_8:
                appendDigit(8);
                return;
            case R.id.btn_unlock_9:
                appendDigit(9);
                return;
            case R.id.btn_unlock_ok:
                code = codeField.getText().toString();
                // Accepts a code of at least four characters that contains each of 1, 2, 3 and 4.
                // Since appendDigit caps input at four, that means any ordering of those digits,
                // such as 4213.
                if (code.length() >= 4 && code.contains("1") && code.contains("2") && code.contains("3") && code.contains("4")) {
                    // On success Main gets the entered code, mode UNLOCK and the forwarded session
                    // extras. This activity then finishes so it is not left in the back stack.
                    Intent intent = new Intent(this.getApplicationContext(), Main.class);
                    intent.putExtra("unlock_password", this.code);
                    intent.putExtra("extra_mode", "UNLOCK");
                    intent.putExtra("user_id", this.userId);
                    intent.putExtra("login_token", this.loginToken);
                    startActivity(intent);
                    finish();
                    return;
                } else {
                    // A failed check shows the error and clears the field so entry starts over.
                    pinErrorText.setText(R.string.unlock_error);
                    codeField.setText("");
                    return;
                }
            case R.id.btn_unlock_back:
                String code = codeField.getText().toString();
                // Backspace drops the last character and does nothing on an empty field.
                if (code.length() > 0) {
                    String newCode = code.substring(0, code.length() - 1);
                    codeField.setText(newCode);
                    return;
                }
                return;
            case R.id.ll_unlock_layout_parent:
                // This change is not reversed by any other click handled here.
                layoutParent.setBackgroundResource(R.drawable.unlock_background);
                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.VISIBLE);
                layout3.setVisibility(View.VISIBLE);
                layout4.setVisibility(View.VISIBLE);
                return;
            default:
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock);
        // Hides the status and navigation bars and lays content out behind them. IMMERSIVE keeps
        // them hidden during interaction until the user swipes from an edge.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        hourText = findViewById(R.id.tv_unlock_hour);
        dateText = findViewById(R.id.tv_unlock_date);
        pinErrorText = findViewById(R.id.tv_unlock_pin);
        // Computed once from the current time and never refreshed while the screen stays open. The
        // date joins the weekday and the abbreviated date with a comma.
        String hour = DateUtils.formatDateTime(this, Calendar.getInstance().getTimeInMillis(), DateUtils.FORMAT_SHOW_TIME);
        String date = DateUtils.formatDateTime(this, Calendar.getInstance().getTimeInMillis(), DateUtils.FORMAT_SHOW_WEEKDAY) + ", "
                + DateUtils.formatDateTime(this, Calendar.getInstance().getTimeInMillis(), DateUtils.FORMAT_ABBREV_ALL);
        hourText.setText(hour);
        dateText.setText(date);
        layoutParent = findViewById(R.id.ll_unlock_layout_parent);
        layout1 = findViewById(R.id.ll_unlock_1);
        layout2 = findViewById(R.id.ll_unlock_2);
        layout3 = findViewById(R.id.ll_unlock_3);
        layout4 = findViewById(R.id.ll_unlock_4);
        codeField = findViewById(R.id.et_unlock_code);
        digit0Button = findViewById(R.id.btn_unlock_0);
        digit1Button = findViewById(R.id.btn_unlock_1);
        digit2Button = findViewById(R.id.btn_unlock_2);
        digit3Button = findViewById(R.id.btn_unlock_3);
        digit4Button = findViewById(R.id.btn_unlock_4);
        digit5Button = findViewById(R.id.btn_unlock_5);
        digit6Button = findViewById(R.id.btn_unlock_6);
        digit7Button = findViewById(R.id.btn_unlock_7);
        digit8Button = findViewById(R.id.btn_unlock_8);
        digit9Button = findViewById(R.id.btn_unlock_9);
        okButton = findViewById(R.id.btn_unlock_ok);
        backButton = findViewById(R.id.btn_unlock_back);
        layoutParent.setOnClickListener(this);
        digit0Button.setOnClickListener(this);
        digit1Button.setOnClickListener(this);
        digit2Button.setOnClickListener(this);
        digit3Button.setOnClickListener(this);
        digit4Button.setOnClickListener(this);
        digit5Button.setOnClickListener(this);
        digit6Button.setOnClickListener(this);
        digit7Button.setOnClickListener(this);
        digit8Button.setOnClickListener(this);
        digit9Button.setOnClickListener(this);
        okButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        code = "";
        Intent intent = this.getIntent();
        loginToken = intent.getStringExtra("login_token");
        userId = intent.getStringExtra("user_id");
    }
}
