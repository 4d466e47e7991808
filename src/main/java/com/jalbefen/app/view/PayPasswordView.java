/*
 * Builds the payment keypad view: an amount line, six password boxes and a digit keyboard whose
 * clicks collect at most six digits in password. Each digit press appends a digit and fills the
 * next box. Delete removes the last digit and clears its box. Confirm hands the password to
 * OnPayListener only when all six digits are in, while cancel always reaches the listener. getView
 * returns the inflated layout for the caller to place, for example in a dialog.
 */
package com.jalbefen.app.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telvirio.app.R;

/**
 * 支付密码框：金额、六位密码框和数字键盘
 */
public class PayPasswordView {
    private static final int PASSWORD_LENGTH = 6;
    /** 数字键，下标即数字 */
    private static final int[] KEYS = {R.id.pay_keyboard_zero, R.id.pay_keyboard_one,
            R.id.pay_keyboard_two, R.id.pay_keyboard_three, R.id.pay_keyboard_four,
            R.id.pay_keyboard_five, R.id.pay_keyboard_sex, R.id.pay_keyboard_seven,
            R.id.pay_keyboard_eight, R.id.pay_keyboard_nine};
    /**
     * Boxes in order: box index i stands for the digit at position i, so indices stay within 0..5
     * while password holds at most six digits.
     */
    private static final int[] BOXES = {R.id.pay_box1, R.id.pay_box2, R.id.pay_box3,
            R.id.pay_box4, R.id.pay_box5, R.id.pay_box6};

    private View mView;
    /**
     * Digits typed so far; its length is also the index of the next empty box.
     */
    private StringBuilder password = new StringBuilder();

    public static PayPasswordView getInstance(String money, Activity context, OnPayListener listener) {
        return new PayPasswordView(money, context, listener);
    }

    private PayPasswordView(String money, Activity context, final OnPayListener listener) {
        mView = LayoutInflater.from(context).inflate(R.layout.edit_password_dialog, null);
        ((TextView) mView.findViewById(R.id.pay_content)).setText(context.getString(R.string.pay_content, money));
        // Each key's digit is its index in KEYS, fixed for each listener by the final digit
        // string.
        for (int i = 0; i < KEYS.length; i++) {
            final String digit = String.valueOf(i);
            mView.findViewById(KEYS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (password.length() < PASSWORD_LENGTH) {
                        password.append(digit);
                        // After appending, the new digit sits at length-1: the third digit fills
                        // index 2, which is pay_box3. Presses past six digits are ignored.
                        box(password.length() - 1).setText("●");
                    }
                }
            });
        }
        mView.findViewById(R.id.pay_keyboard_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (password.length() > 0) {
                    password.deleteCharAt(password.length() - 1);
                    // After deleting, length is the index of the box that just emptied: going from
                    // three digits to two clears index 2.
                    box(password.length()).setText("");
                }
            }
        });
        mView.findViewById(R.id.pay_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm with fewer than six digits does nothing and shows no message.
                if (password.length() == PASSWORD_LENGTH) {
                    listener.onSurePay(password.toString());
                }
            }
        });
        mView.findViewById(R.id.pay_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancelPay();
            }
        });
    }

    /**
     * Looks the box up on every call; index must be within 0..5.
     */
    private TextView box(int index) {
        return (TextView) mView.findViewById(BOXES[index]);
    }

    public View getView() {
        return mView;
    }

    public interface OnPayListener {
        void onSurePay(String psw);

        void onCancelPay();
    }
}
