/*
 * Constrains numeric text in an EditText as it is typed. onTextChanged trims extra decimal places,
 * turns a lone "." into "0." and cuts a leading zero that is not followed by a dot, while
 * judgeNumber limits the number of integer and decimal digits. afterTextChanged forwards each edit
 * to the callback only while setIsEdit(true) is in effect.
 */
package com.ixletia.manage.beauty.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigDecimal;

/**
 * @Description 金额、数量输入框的格式限制
 */
public class GoodsEditTextWatcher implements TextWatcher {
    private final EditText self;
    /**
     * Set only by the eight-argument constructor; they stay null after the three-argument one,
     * which sets digits and the callback instead.
     */
    private EditText etPrice, etBigNum, etSmallNum, etSubTotal, etTax, etTaxAfterPrice, etTaxSubTotal;
    /**
     * The most decimal places onTextChanged keeps; the eight-argument constructor leaves it at 4.
     */
    private int digits = 4;

    public GoodsEditTextWatcher(EditText self,
                                int digits,
                                OnTextChanged textChanged) {
        this.self = self;
        this.digits = digits;
        onTextChanged = textChanged;
    }

    public GoodsEditTextWatcher(EditText self,
                                EditText etBigNum,
                                EditText etSmallNum,
                                EditText etPrice,
                                EditText etSubTotal,
                                EditText etTax,
                                EditText etTaxAfterPrice,
                                EditText etTaxSubTotal) {
        this.self = self;
        this.etBigNum = etBigNum;
        this.etSmallNum = etSmallNum;
        this.etPrice = etPrice;
        this.etSubTotal = etSubTotal;
        this.etTax = etTax;
        this.etTaxAfterPrice = etTaxAfterPrice;
        this.etTaxSubTotal = etTaxSubTotal;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.toString().contains(".")) {
            // Characters after the dot beyond digits are cut, e.g. with digits 2, "3.456" becomes
            // "3.45", and the cursor moves to the end.
            if (s.length() - 1 - s.toString().indexOf(".") > digits) {
                s = s.toString().subSequence(0, s.toString().indexOf(".") + digits + 1);
                self.setText(s);
                self.setSelection(s.length());
            }
        }
        // A lone dot becomes "0.", with the cursor placed after the dot.
        if (s.toString().trim().equals(".")) {
            s = "0" + s;
            self.setText(s);
            self.setSelection(2);
        }

        // A leading zero followed by anything but a dot is reduced to "0", e.g. "05" becomes "0",
        // so a whole number cannot start with zero.
        if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
            if (!s.toString().substring(1, 2).equals(".")) {
                self.setText(s.subSequence(0, 1));
                self.setSelection(1);
            }
        }
    }

    /**
     * Defaults to false, so the callback stays silent until setIsEdit(true) is called.
     */
    private boolean isEdit = false;

    @Override
    public void afterTextChanged(Editable editable) {
        if (isEdit) {
            onTextChanged.onAfterTextChanged(editable);
        }
    }

    public interface OnTextChanged {
        void onAfterTextChanged(Editable editable);
    }

    private OnTextChanged onTextChanged;

    /**
     * Parses each field into a BigDecimal, with empty text giving 0, or 1 for tax; text that is
     * not a number throws NumberFormatException.
     */
    private void calAmount
    (EditText etBigNum, EditText etSmallNum, EditText etPrice, EditText etSubTotal, EditText etTax, EditText etTaxAfterPrice, EditText etTaxSubTotal) {
        BigDecimal bigNum = new BigDecimal("0");
        if (!TextUtils.isEmpty(etBigNum.getText())) bigNum = new BigDecimal(etBigNum.getText().toString());

        BigDecimal smallNum = new BigDecimal("0");
        if (!TextUtils.isEmpty(etSmallNum.getText())) smallNum = new BigDecimal(etSmallNum.getText().toString());

        BigDecimal price = new BigDecimal("0");
        if (!TextUtils.isEmpty(etPrice.getText())) new BigDecimal(etPrice.getText().toString());

        BigDecimal subTotal = new BigDecimal("0");
        if (!TextUtils.isEmpty(etSubTotal.getText())) new BigDecimal(etSubTotal.getText().toString());

        BigDecimal tax = new BigDecimal("1");
        if (!TextUtils.isEmpty(etTax.getText())) new BigDecimal(etTax.getText().toString());

        BigDecimal taxAfterPrice = new BigDecimal("0");
        if (!TextUtils.isEmpty(etTaxAfterPrice.getText()))
            taxAfterPrice = new BigDecimal(etTaxAfterPrice.getText().toString());

        BigDecimal taxSubTotal = new BigDecimal("0");
        if (!TextUtils.isEmpty(etTaxSubTotal.getText()))
            taxSubTotal = new BigDecimal(etTaxSubTotal.getText().toString());
    }

    /**
     * 控制金额的长度：整数部分最多9位，小数部分最多6位
     */

    public static void judgeNumber(Editable s, EditText et_balance) {
        String temp = s.toString();
        // 找到小数点的位置
        int posDot = temp.indexOf(".");
        // 获取 下标
        int selectionIndex = et_balance.getSelectionStart();
        // 没有小数点时总长度不能超过9位
        if (posDot < 0) {
            // Without a dot, up to 9 characters are allowed; a tenth deletes the character just
            // before the cursor, which is the one just typed.
            if (temp.length() <= 9) {
                return;
            } else {
                s.delete(selectionIndex - 1, selectionIndex);
            }
        } else {
            // posDot greater than 9 means ten or more characters before the dot.
            if (posDot > 9) {
                s.delete(selectionIndex - 1, selectionIndex);
                // 只允许输入到小数点后6位
            } else if ((temp.length() - posDot - 1) > 6) {
                // More than 6 decimals also deletes the character before the cursor, e.g. typing a
                // 7 at the end of "1.123456" removes that 7.
                s.delete(selectionIndex - 1, selectionIndex);
            }
        }
    }

    /**
     * 是否为用户直接输入
     */
    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }
}
