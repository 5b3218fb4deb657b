/*
 * Static helpers shared by the app's screens: input validators built on length checks and regular
 * expressions, Jackson conversion to and from JSON, reformatting of server UTC timestamps into
 * device-local display text, price, phone and address formatting, font, dialog and keyboard
 * helpers, and auction timing checks. The helpers keep no shared state, and each call builds its
 * own formatter, ObjectMapper or Typeface. Most date and JSON helpers catch parse errors and
 * return an empty string or null instead, so callers must check the result rather than wait for an
 * exception.
 */
package com.PelleVel.CustomerApp.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.models.property.AddressModel;
import com.PelleVel.CustomerApp.models.property.ContactAgent;
import com.PelleVel.CustomerApp.models.property.Property;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.google.android.material.textfield.TextInputLayout;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtilities {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null, otherwise check if we are connected
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * A null email throws NullPointerException at the contains call.
     */
    public static boolean isValidEmail(String email) {

        // Any "+" is rejected here, before the pattern is tried.
        if (email.contains("+")) {
            return false;
        } else {

            String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                    + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

            Pattern pattern = Pattern.compile(EMAIL_PATTERN);
            Matcher matcher = pattern.matcher(email);
            return matcher.matches();
        }

    }

    /**
     * The check is on length alone: 6 to 20 characters of any kind pass.
     */
    public static boolean isValidPhone(String phone) {
        return phone.length() > 5 && phone.length() < 21;
    }

    /**
     * Any length from 1 to 19 passes, and the content is not checked.
     */
    public static boolean isValidPostalCode(String postalCode) {
        return postalCode.length() > 0 && postalCode.length() < 20;
    }

    public static boolean isValidPassword(String pass) {

        Pattern pattern;
        Matcher matcher;

        // The lookaheads demand at least one digit, one lowercase letter and one uppercase letter,
        // and no whitespace anywhere. The regex itself allows four characters.
        final String PASSWORD_PATTERN = "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=\\S+$).{4,}$";

        pattern = Pattern.compile(PASSWORD_PATTERN);
        matcher = pattern.matcher(pass);
        // The extra length test raises the minimum to six, so "Abc12" fails and "Abc123" passes.
        return matcher.matches() && pass.length() > 5;

    }

    public static boolean isASCIIString(String name) {
        // Matches one or more characters in the 7-bit ASCII range, so an empty string returns
        // false.
        Pattern pattern = Pattern.compile("^[\\x00-\\x7F]+$");
        Matcher matcher = pattern.matcher(name);
        return matcher.matches();
    }

    public static boolean isValidName(String name) {
        // Names shorter than two characters are rejected before any pattern work.
        if (name.length() < 2) {
            return false;
        }
        Pattern pattern;
        Matcher matcher;

        final String NAME_PATTERN = "^[a-zA-Z' -]+$";
        pattern = Pattern.compile(NAME_PATTERN);
        matcher = pattern.matcher(name);
        // The result rests on the length check and isASCIIString alone.
        if (AppUtilities.isASCIIString(name)) { //Checking for non english character
            return true;
        }

        return false;
    }

    public static boolean isValidNameForCredicard(String name) {
        /*** credit card deatil screen,checking for validation**/
        if (name.trim().split(" ").length > 1) {
            if (name.length() < 2) {
                return false;
            }

            Pattern pattern;
            Matcher matcher;

            final String NAME_PATTERN = "^[a-zA-Z' -]+$";
            pattern = Pattern.compile(NAME_PATTERN);
            matcher = pattern.matcher(name);
            // Because the pattern is anchored at both ends, find succeeds only when the whole name
            // is letters, apostrophes, spaces or hyphens.
            if (matcher.find()) {
                return true;
            }
        }


        return false;
    }

    public static boolean isValidMiddleName(String name) {
        Pattern pattern;
        Matcher matcher;

        // The pattern is anchored and needs at least one character, so an empty middle name
        // returns false.
        final String NAME_PATTERN = "^[a-zA-Z' -]+$";
        pattern = Pattern.compile(NAME_PATTERN);
        matcher = pattern.matcher(name);
        if (matcher.find()) {
            return true;
        }
        return false;
    }

    /**
     * Returns null when Jackson cannot serialize the object, after printing the stack trace.
     */
    public static String toJsonString(Object obj) {
        ObjectMapper objectMapper = new ObjectMapper();
        String jsonString = null;
        try {
            jsonString = objectMapper.writeValueAsString(obj);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return jsonString;
    }

    /**
     * Any exception, including malformed JSON or a null input, yields null. The caller must cast
     * the result to className.
     */
    public static Object toJsonObject(String json, Class className) {
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            return objectMapper.readValue(json, className);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Object arrayToJsonObject(String json, Class className) {
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            // Reads a JSON array into a Java array of className, so the caller casts the result
            // to, for example, Foo[]. Failures return null.
            return objectMapper.readValue(json, TypeFactory.defaultInstance().constructArrayType(className));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int convertDpToPixel(int dp) {
        // Uses the system display density and truncates the result. For example, 10 dp at density
        // 2.75 gives 27.5, which becomes 27 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Walks the view tree depth first. Each call has its own try, so an exception in one child is
     * caught inside that child's call and the loop goes on to its siblings.
     */
    public static void changeAllFontsToMuseoSans500(Context context, View view) {
        try {
            if (view instanceof ViewGroup) {
                // A TextInputLayout is itself a ViewGroup, so it gets the typeface directly and
                // its children are still visited below.
                if (view instanceof TextInputLayout) {
                    ((TextInputLayout) view).setTypeface(getMuseoSans500(context));
                }
                ViewGroup vg = (ViewGroup) view;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    changeAllFontsToMuseoSans500(context, vg.getChildAt(i));
                }
            } else if (view instanceof TextView) {
                ((TextView) view).setTypeface(getMuseoSans500(context));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Works like the 500-weight walker, except that TextInputLayout gets no direct typeface here;
     * only the TextViews inside it change.
     */
    public static void changeAllFontsToMuseoSans700(Context context, View view) {
        try {
            if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    changeAllFontsToMuseoSans700(context, vg.getChildAt(i));
                }
            } else if (view instanceof TextView) {
                ((TextView) view).setTypeface(getMuseoSans700(context));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Typeface.createFromAsset throws a RuntimeException if the font file is not in the app's
     * assets.
     */
    public static Typeface getMuseoSans300(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/MuseoSansRounded_300.otf");
    }

    public static Typeface getMuseoSans500(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/MuseoSansRounded_500.otf");
    }

    public static Typeface getMuseoSans700(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/MuseoSansRounded_700.otf");
    }

    public static Typeface getMuseoSans900(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/MuseoSansRounded_900.otf");
    }

    public static AlertDialog.Builder getAlertDialogBuilder(Activity context) {

        AlertDialog.Builder alert;
        // From API 21 on, the builder uses the platform Material light alert theme; older devices
        // get the default dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alert = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            alert = new AlertDialog.Builder(context);
        }

        return alert;

    }

    /**
     * A TypefaceSpan that draws with a supplied Typeface. The family string passed to super is not
     * used for rendering, because both state hooks replace the paint's typeface.
     */
    public static class CustomTypefaceSpan extends TypefaceSpan {
        private final Typeface newType;

        public CustomTypefaceSpan(String family, Typeface type) {
            super(family);
            newType = type;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            applyCustomTypeFace(ds, newType);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            applyCustomTypeFace(paint, newType);
        }

        /**
         * Styles that the old typeface had but the new one lacks are faked on the paint. For
         * example, an old BOLD|ITALIC (3) with a new NORMAL (0) gives fake = 3, so the text is
         * drawn with fake bold and a -0.25 skew. A paint with no typeface counts as style 0.
         */
        private void applyCustomTypeFace(Paint paint, Typeface tf) {
            int oldStyle;
            Typeface old = paint.getTypeface();
            if (old == null) {
                oldStyle = 0;
            } else {
                oldStyle = old.getStyle();
            }

            int fake = oldStyle & ~tf.getStyle();
            if ((fake & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }

            if ((fake & Typeface.ITALIC) != 0) {
                paint.setTextSkewX(-0.25f);
            }

            paint.setTypeface(tf);
        }
    }

    /**
     * A null bitmap gives "". Otherwise the bitmap is compressed to JPEG at quality 100, and
     * Base64.DEFAULT inserts line breaks into the encoded output.
     */
    public static String convertImageToBase64(Bitmap imageBitmap) {

        //convert bitmap to base64
        String imageStr = "";
        if (imageBitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] imageBytes = stream.toByteArray();
            imageStr = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        }

        return imageStr;
    }

    /**
     * Converts a yyyy-MM-dd value into dd-MMM-yyyy form. The month abbreviation follows the
     * default locale, and unparseable input returns "".
     */
    public static String getFormattedDateForUoploadIdResponse(String unformattedDate) {

        String date = "";

        if (unformattedDate != null && unformattedDate.length() > 0) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

            try {
                Date parsedDate = dateFormat.parse(unformattedDate);
                SimpleDateFormat newDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
                date = newDateFormat.format(parsedDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        return date;
    }

    public static String getFormattedDateForUoploadIdRequest(String unformattedDate) {

        String date = "";

        if (unformattedDate != null && unformattedDate.length() > 0) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");

            try {
                Date parsedDate = dateFormat.parse(unformattedDate);
                SimpleDateFormat newDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                date = newDateFormat.format(parsedDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        return date;
    }

    /**
     * Both patterns are SimpleDateFormat patterns supplied by the caller, and both zones are the
     * device default. A parse failure is logged and yields "".
     */
    public static String getFormattedDateForRegStatus(String inputFormat, String outputFormat, String strDate) {

        String date = "";

        if (strDate != null && !strDate.isEmpty()) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(inputFormat);
            try {
                Date parsedDate = dateFormat.parse(strDate);
                SimpleDateFormat newDateFormat = new SimpleDateFormat(outputFormat);
                date = newDateFormat.format(parsedDate);
            } catch (ParseException e) {
                Log.e("Date parser error", e.toString());
            }
        }
        return date;
    }

    public static String getFormattedDateForAuction(String strDate) {

        String date = "";

        if (strDate != null && strDate.length() > 0) {
            // The input is a UTC timestamp with a literal 'Z', so the parser's zone is forced to
            // UTC and the display formatter uses the device zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            TimeZone tz = Calendar.getInstance().getTimeZone();
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                Date parsedDate = dateFormat.parse(strDate);
                SimpleDateFormat newDateFormat = new SimpleDateFormat("d MMM, h:mmaa");
                newDateFormat.setTimeZone(TimeZone.getDefault());
                date = newDateFormat.format(parsedDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Lowercases the AM/PM marker in either form and then strips every dot, so month
        // abbreviations that carry a dot in some locales lose it too. For example, "9:05AM"
        // becomes "9:05am".
        return date.replace("AM", "am").replace("PM", "pm").replace("a.m.","am").replace("p.m.", "pm").replaceAll("\\.", "");
    }

    public static String getFormattedDateForBidderReg(String strDate) {
        String date = "";
        if (strDate != null && strDate.length() > 0) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            TimeZone tz = Calendar.getInstance().getTimeZone();
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                Date parsedDate = dateFormat.parse(strDate);
                // Uses a two-digit hour and no space after the comma. Dropping the dots on the
                // next return line also turns "a.m." into "am".
                SimpleDateFormat newDateFormat = new SimpleDateFormat("d MMM,yyyy hh:mmaa");
                newDateFormat.setTimeZone(TimeZone.getDefault());
                date = newDateFormat.format(parsedDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date.replace("AM", "am").replace("PM", "pm").replaceAll("\\.", "");
    }

    public static String getFormattedDateForNotification(String strDate) {
        String date = "";
        if (strDate != null && strDate.length() > 0) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            TimeZone tz = Calendar.getInstance().getTimeZone();
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                Date parsedDate = dateFormat.parse(strDate);
                // This pattern has no time field, so of the replacements on the return line only
                // the dot removal can change the text.
                SimpleDateFormat newDateFormat = new SimpleDateFormat("dd MMM yyyy");
                newDateFormat.setTimeZone(TimeZone.getDefault());
                date = newDateFormat.format(parsedDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date.replace("AM", "am").replace("PM", "pm").replaceAll("\\.", "");
    }



    /**
     * The input is epoch milliseconds, shown as "d MMM, yyyy" in the device zone.
     */
    public static String getFormattedDateFromTimestamp(long dateInMilis) {

        String date = "";
        Date currentDateTime = new Date();
        currentDateTime.setTime(dateInMilis);

        SimpleDateFormat formatter = new SimpleDateFormat("d MMM, yyyy");
        date = formatter.format(currentDateTime);

        return date;

    }

    public static String getFormattedDate(Date parsedDate) {

        String date = "";

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parsedDate);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        SimpleDateFormat newDateFormat;
        // Days 11 to 18 take "th" here. Every other day is chosen by its last digit, so 1, 21 and
        // 31 take "st", 2 and 22 take "nd", 3 and 23 take "rd", and the rest, including 19, take
        // "th".
        if (dayOfMonth > 10 && dayOfMonth < 19) // treat all those dates whose value is between 10 and 19 are exceptions
            newDateFormat = new SimpleDateFormat("d'<small><sup>th</sup></small>' MMMM 'at' hh:mm aa");
        else {
            switch (dayOfMonth % 10) {
                case 1:
                    newDateFormat = new SimpleDateFormat("d'<small><sup>st</small></sup>' MMMM 'at' hh:mm aa");
                    break;
                case 2:
                    newDateFormat = new SimpleDateFormat("d'<small><sup>nd</small></sup>' MMMM 'at' hh:mm aa");
                    break;
                case 3:
                    newDateFormat = new SimpleDateFormat("d'<small><sup>rd</small></sup>' MMMM 'at' hh:mm aa");
                    break;
                default:
                    newDateFormat = new SimpleDateFormat("d'<small><sup>th</sup></small>' MMMM 'at' hh:mm aa");
                    break;
            }
        }
        date = newDateFormat.format(parsedDate);
        return date;
    }

    public static String getFormattedDateForBidderRegistration(String strDate) {

        String date = "";

        if (strDate != null && strDate.length() > 0) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            TimeZone tz = Calendar.getInstance().getTimeZone();
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                Date parsedDate = dateFormat.parse(strDate);
                // 'Q' and '(AEST)' are quoted literals printed as-is; the time itself is formatted
                // at AEST's UTC+10, whatever the device's zone.
                SimpleDateFormat newDateFormat = new SimpleDateFormat("MMM dd', 'yyyy 'Q'h:mm aa '(AEST)'");
                newDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+10"));
                date = newDateFormat.format(parsedDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Unlike the other auction formatters, dots are not stripped here, so "a.m." and "p.m."
        // are replaced explicitly.
        return date.replace("AM", "am").replace("PM", "pm").replace("a.m.","am").replace("p.m.", "pm");
    }

    /**
     * Returns true when fromDate is on or before toDate, equal dates included. If either date
     * fails to parse, validity stays false and the method also returns true.
     */
    public static boolean isValidDate(String fromDate, String toDate) {
        boolean validity = false;
        SimpleDateFormat myFormat = new SimpleDateFormat("dd-MMM-yyyy");
        Date dateTo = null;
        try {

            Date dateFrom = myFormat.parse(fromDate);
            dateTo = myFormat.parse(toDate);
            validity = dateFrom.after(dateTo);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return !validity;
    }

    public static void setMaxWidthForAlertDialog(androidx.appcompat.app.AlertDialog alertDialog) {
        if (alertDialog != null) {
            // The dialog's current window attributes are copied so that only the width and height
            // change.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(alertDialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // The dialog is shown first and the new size applied afterwards, so this method also
            // shows the dialog.
            alertDialog.show();
            alertDialog.getWindow().setAttributes(lp);
        }
    }

    public static String getAddressInSingleLine(AddressModel model){
        String address;
        if (model != null) {
            // With a unit number the output reads "unit/number street, suburb state postcode".
            // Without one, the string starts with "/" and that slash is removed below. Null fields
            // are concatenated as the text "null".
            if (model.getUnitNumber() != null)
                address = model.getUnitNumber() + "/" + model.getStreetNumber() + " " + model.getStreetName() + ", " + model.getSuburb() + " " + model.getStateCode() + " " + model.getPostalCode();
            else
                address = "/" + model.getStreetNumber() + " " + model.getStreetName() + ", " + model.getSuburb() + " " + model.getStateCode() + " " + model.getPostalCode();

            if (address.startsWith("/"))
                address = address.replaceFirst("/", "").trim();
            else
                address = address.trim();

        } else {
            address = "";
        }
        return address;
    }

    public static String getFormattedAddressForPastAuctions(AddressModel model){
        // Has no unit number and adds a comma before the state code, unlike the single-line forms.
        // The model must not be null.
        return model.getStreetNumber() + " " + model.getStreetName() + ", " + model.getSuburb() + ", " +model.getStateCode() + " " +  model.getPostalCode();
    }

    public static int dpToPixels(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static String getAddressInSingleLineWithStateCode(AddressModel model){
        // A null unit number becomes "", which leaves a leading "/" for the check below.
        String address = (model.getUnitNumber() != null ? model.getUnitNumber() : "") + "/" + model.getStreetNumber() + " " + model.getStreetName() + ", " + model.getSuburb() + " " + model.getStateCode() + " " + model.getPostalCode();

        // Only a leading "/" is stripped, which happens when the unit number is empty or missing.
        if (address.startsWith("/"))
            address = address.replaceFirst("/", "").trim();
        else
            address = address.trim();

        return address;
    }

    /**
     * For example, "450000" gives 450000/1000 = "$450K", and "1200000" gives 1.2 shown as "$1.2M".
     * "2000000" becomes "2.0" and then "$2M" once ".0" is trimmed. Anything above 2,500,000 shows
     * as "$2.5M+". Apart from "any", input must parse as an int, or a NumberFormatException is
     * thrown.
     */
    public static String getFormattedPrice(String price){
        String result = "";
        if(price.equalsIgnoreCase("any")){
            result = "Any";
        }else{
            int priceInt = Integer.parseInt(price);
            if(priceInt == 0){
                result = "Any";
            }else if(priceInt <= 900000){
                result = "$"+String.valueOf(priceInt/1000)+"K";
            }else if(priceInt <= 2500000) {
                // Dividing as a float keeps one decimal place; the regex removes only a trailing
                // ".0".
                result = "$" + String.valueOf((float)priceInt/1000000).replaceAll("\\.0$","") + "M";
            }else{
                result = "$2.5M+";
            }
        }
        return result;
    }

    public static String getDateCurrentTime(String lastAddedTs) {
        String currentDate = "";
        try {
            final Calendar cal = Calendar.getInstance();

            TimeZone tz = TimeZone.getDefault();
            // The input is seconds, possibly fractional. The cast applies before the
            // multiplication, so "1.9" becomes 1 second, or 1000 ms. Any parse failure leaves the
            // result "".
            cal.setTimeInMillis((long) Double.parseDouble(lastAddedTs) * 1000);
            SimpleDateFormat sdf = new SimpleDateFormat("h:mm aa");
            java.util.Date da = cal.getTime();
            currentDate = sdf.format(da);
        } catch (Exception e) {
        }
        return currentDate;
    }

    public static String getCommaFormattedPrice(String reservePrice) {
        if (reservePrice == null) {
            return "";
        } else {
            if (reservePrice.isEmpty()) {
                return "";
            } else {
                // The pattern has no decimal places, so fractions are rounded with DecimalFormat's
                // default half-even mode. For example, "1234567.4" gives "1,234,567".
                DecimalFormat formatter = new DecimalFormat("#,###");
                return formatter.format(Double.parseDouble(reservePrice));
            }
        }
    }

    /**
     * Unlike getCommaFormattedPrice, an empty string reaches Double.parseDouble, which throws
     * NumberFormatException.
     */
    public static String getCommaFormattedPriceForSecondaryPrice(String reservePrice) {
        if (reservePrice == null) {
            return "";
        } else {

            DecimalFormat formatter = new DecimalFormat("#,###");
            return formatter.format(Double.parseDouble(reservePrice));

        }
    }

    public static String getFormattedPhoneNumber(String phoneNumber) {
        // A ten-character number splits 4-3-3, for example "0412345678" becomes "0412 345 678".
        // Any other length splits 3-3-rest and needs at least six characters, or subSequence
        // throws.
        if(phoneNumber!=null && !phoneNumber.equals(""))

            if (phoneNumber.length()==10)
                return String.format("%s %s %s", phoneNumber.subSequence(0, 4), phoneNumber.subSequence(4, 7), phoneNumber.subSequence(7, phoneNumber.length()));
            else
                return String.format("%s %s %s", phoneNumber.subSequence(0, 3), phoneNumber.subSequence(3, 6), phoneNumber.subSequence(6, phoneNumber.length()));

        else
            return "";
    }

    public static String getFormattedAgentContact(ContactAgent contactAgent) {
        // Five spaces separate the agent's name from the contact label. The ContactAgent must not
        // be null.
        return contactAgent.getFirstName()+" "+ contactAgent.getLastName()+"     Contact: "+getFormattedPhoneNumber(contactAgent.getPhoneNumber());
    }

    public static void hideKeyboard(FragmentActivity activity) {
        if (activity != null) {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // check if no view has focus:
            try {
                // getCurrentFocus returns null when no view has focus. The resulting
                // NullPointerException is caught and logged, and the keyboard is left as it is.
                inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            } catch (NullPointerException exception) {
                Log.v("HideKeyboard", exception.toString());
            }
        }
    }

    public static void hideKeyBoardForced(Context context, IBinder windowToken) {
        InputMethodManager inputManager = (InputMethodManager) context.
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // The caller supplies the window token, and the keyboard is hidden only while the input
        // method is accepting text.
        if (inputManager.isAcceptingText())
            inputManager.hideSoftInputFromWindow(
                    windowToken,
                    0);

    }

    public static boolean isTabScreen(Context context){
        // Reads the isTab boolean resource, so the answer comes from whichever resource qualifiers
        // match the device.
        return context.getResources().getBoolean(R.bool.isTab);
    }

    public static boolean checkTimeForRegistration(Property property){
        // The auction date must be a UTC "yyyy-MM-dd'T'HH:mm:ss'Z'" string. An unparseable date
        // leaves showRegister at its initial true.
        String acutationDateUTC = property.getAuction().getAuctionDate();
        boolean showRegister = true;
        try {
            Date currentTime = Calendar.getInstance().getTime();
            SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            Calendar expCalUTCTime = Calendar.getInstance();
            // A Date holds an absolute instant, so setting the calendar's zone to UTC does not
            // change the value; the difference below is plain epoch milliseconds.
            expCalUTCTime.setTimeZone(TimeZone.getTimeZone("UTC"));
            expCalUTCTime.setTime(currentTime);

            Date userUTCTime = expCalUTCTime.getTime();
            Date auctionUTCTime = utcFormat.parse(acutationDateUTC);

            long difference = userUTCTime.getTime() - auctionUTCTime.getTime();

            if (difference < 0) {
                // Dividing by 3,600,000 ms gives hours, so the check below returns true only when
                // the auction starts more than one hour from now. At 30 minutes before, the value
                // is -0.5, which returns false; an auction already started also returns false.
                float minutes = difference / (float) (1000 * 60 * 60);

                showRegister = minutes < -1f;

            } else {
                showRegister = false;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return showRegister;
    }

    /**
     * Uses the same rule as checkTimeForRegistration: true only when the auction is more than one
     * hour away, or when its date cannot be parsed.
     */
    public static boolean checkTimeForWithdrawAuction(Property property){
        String acutationDateUTC = property.getAuction().getAuctionDate();
        boolean showRegister = true;
        try {
            Date currentTime = Calendar.getInstance().getTime();
            SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            Calendar expCalUTCTime = Calendar.getInstance();
            expCalUTCTime.setTimeZone(TimeZone.getTimeZone("UTC"));
            expCalUTCTime.setTime(currentTime);

            Date userUTCTime = expCalUTCTime.getTime();
            Date auctionUTCTime = utcFormat.parse(acutationDateUTC);

            long difference = userUTCTime.getTime() - auctionUTCTime.getTime();

            if (difference < 0) {
                float minutes = difference / (float) (1000 * 60 * 60);

                showRegister = minutes < -1f;

            } else {
                showRegister = false;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return showRegister;
    }

    public static Bitmap rotate(Bitmap source, int angle) {
        int w = source.getWidth();
        int h = source.getHeight();

        Matrix mtx = new Matrix();
        mtx.postRotate(angle);

        // Rotates about the origin with filtering on, and createBitmap repositions the result. For
        // 90 or 270 degrees the output swaps width and height.
        return Bitmap.createBitmap(source, 0, 0, w, h, mtx, true);
    }


}
