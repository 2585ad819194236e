/*
 * Small shared helpers: SQL literal quoting for text templates, resource lookups, random check
 * codes, zero padding, picture display through Glide, and mapping between flag strings and
 * booleans.
 */
package com.ixletia.manage.beauty.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.ixletia.manage.beauty.Constants;
import com.ixletia.manage.beauty.R;

import java.io.File;
import java.util.Random;

public final class Helper {

    private Helper() {
    }

    /**
     * A value as a T-SQL string literal for the String.format templates: wrapped in single quotes
     * with each ' doubled ("O'K" gives 'O''K'); null gives the unquoted NULL.
     */
    public static String conventStringFiled(String value) {
        if (value == null) {
            return "NULL";
        }
        // Only single quotes are doubled; every other character goes into the literal unchanged.
        return "'" + value.replace("'", "''") + "'";
    }

    public static String getStringRes(Context context, int resId) {
        return context.getString(resId);
    }

    public static int getColorRes(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }

    /**
     * The drawable with its bounds set to its intrinsic size, as setCompoundDrawables needs.
     */
    public static Drawable getDrawable(Context context, int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable != null) {
            // setCompoundDrawables draws with the bounds already on the drawable, so they are set
            // to its intrinsic size here. A null drawable is returned as is.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }

    /**
     * Six-digit SMS code, 100000 to 999999.
     */
    public static int getRandomCheckCode() {
        // nextInt(900000) gives 0 to 899999, so the sum always has six digits. A new Random is
        // created on each call.
        return 100000 + new Random().nextInt(900000);
    }

    /**
     * number left-padded with zeros to length digits: getTmId(7, 3) gives "007".
     */
    public static String getTmId(int number, int length) {
        StringBuilder sb = new StringBuilder(String.valueOf(number));
        // This only pads and never truncates: getTmId(1234, 3) gives "1234".
        while (sb.length() < length) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }

    /**
     * True when the picture needs no upload: empty, or not a local file path (already a key or
     * url on the image store).
     */
    public static boolean isSkipUpload(String qnurl) {
        // Local files are absolute paths that start with "/"; any other non-empty text is taken as
        // already uploaded.
        return StringUtil.isNull(qnurl) || !qnurl.startsWith("/");
    }

    /**
     * Shows the picture in the view: a local path is a picture not yet uploaded; anything else is
     * a key on the image store. Nothing when there is no picture.
     */
    public static void showPicture(ImageView view, String qnurl) {
        if (StringUtil.isNull(qnurl)) {
            return;
        }
        // The same test picks the Glide model: a store key is prefixed with Constants.IMG_PRE to
        // form the address, and a local path loads as a File. A load failure shows
        // R.drawable.empty_pic.
        Object model = isSkipUpload(qnurl) ? Constants.IMG_PRE + qnurl : new File(qnurl);
        Glide.with(view.getContext()).load(model).error(R.drawable.empty_pic).into(view);
    }

    /**
     * DB flag "1" is true; anything else, null included, is false.
     */
    public static boolean stringToBoolean(String value) {
        // Calling equals on the constant makes a null value simply false.
        return Constants.ONE.equals(value);
    }

    public static String booleanToString(boolean value) {
        return value ? Constants.ONE : Constants.ZERO;
    }

    /**
     * 活动方式 of an add-price promotion: zhfs "1" 按单品, "2" 按金额, anything else "".
     */
    public static String getAddPriceHdfsText(String zhfs) {
        if (Constants.ONE.equals(zhfs)) {
            return Constants.BY_PRODUCT;
        }
        if ("2".equals(zhfs)) {
            return Constants.BY_PRICE;
        }
        return "";
    }
}
