/*
 * Classifies recipient strings as email addresses or phone numbers, and normalises the numbers for
 * SMS and MMS. Email checks first reduce a "Name <addr>" form to the part inside the brackets,
 * then match Android's EMAIL_ADDRESS pattern. Phone parsing takes the bracketed part of a
 * name-and-number string, keeps the digits and a leading '+', drops listed separator characters,
 * and rejects any other character. It also formats numbers for the default locale's country and
 * detects right-to-left languages by language code.
 */
package com.samsung.android.gear360manager.widget.cameracontactpicker.data;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Patterns;

import com.samsung.android.gear360manager.util.Trace;

import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactUtil {
  /**
   * Group 1 is a quoted or unquoted display name, and group 2 is the address inside the angle
   * brackets.
   */
  public static final Pattern NAME_ADDR_EMAIL_PATTERN = Pattern.compile("\\s*(\"[^\"]*\"|[^<>\"]+)\\s*<([^<>]+)>\\s*");
  /**
   * Separator characters that parsePhoneNumberForMms tolerates and drops from a number.
   */
  private static final char[] NUMERIC_CHARS_SUGAR = { '-', '.', '(', ')', ' ', '/', '\\', '*', '#', '+' };
  /**
   * Used as a set: each character maps to itself, and only key presence is checked.
   */
  private static HashMap numericSugarMap = new HashMap(NUMERIC_CHARS_SUGAR.length);

  static
  {
    char[] sugarChars = NUMERIC_CHARS_SUGAR;
    int count = sugarChars.length;
    for (int index = 0; index < count; ++index) {
      char c = sugarChars[index];
      numericSugarMap.put(Character.valueOf(c), Character.valueOf(c));
    }
  }

  public static boolean isCheckEmailAddress(String addressList) {
    if (TextUtils.isEmpty(addressList)) {
      return false;
    }

    String address = extractAddrSpec(addressList);

    Matcher match = Patterns.EMAIL_ADDRESS.matcher(address);
    return match.matches();
  }

  public static String extractAddrSpec(String address)
  {
    Matcher match = NAME_ADDR_EMAIL_PATTERN.matcher(address);

    if (match.matches()) {
      return match.group(2);
    }
    return address;
  }

  public static boolean isEmailAddress(String s)
  {
    // Strings without '@' are rejected early; null goes on to isCheckEmailAddress, which returns
    // false for it.
    if ((s != null) && (s.indexOf('@') == -1)) {
      return false;
    }
    return isCheckEmailAddress(s);
  }

  public static String getCountryIso() {
    return Locale.getDefault().getCountry();
  }

  public static String getFormattedNumber(String number) {
    if (number == null) {
      return null;
    }
    // PhoneNumberUtils.formatNumber returns null when it cannot format the number, so the raw
    // input is kept.
    String result = PhoneNumberUtils.formatNumber(number, getCountryIso());
    if (result == null) {
      result = number;
    }
    return result;
  }

  public static boolean isLetters(char ch) {
    return Character.isLetter(ch);
  }

  public static boolean containsLetter(String string)
  {
    // A null argument throws here; an empty string gives false. isDigit likewise throws on null
    // but returns true for "".
    char[] chars = string.toCharArray();
    for (char a : chars) {
      if (Character.isLetter(a))
        return true;
    }
    return false;
  }

  public static boolean isDigit(String numberStr) {
    char[] numberStrArray = numberStr.toCharArray();
    for (char number : numberStrArray) {
      if (!Character.isDigit(number)) {
        return false;
      }
    }
    return true;
  }

  public static boolean isLocaleRTL()
  {
    return isLocaleRTL(Locale.getDefault());
  }

  public static boolean isValidSmsAddress(String address)
  {
    // Emails are excluded first, so an address with '@' that passes the email check is never
    // treated as an SMS number.
    if (isEmailAddress(address)) {
      return false;
    }
    if (parseSmsAddress(address) != null)
      return true;
    return false;
  }

  public static String parseSmsAddress(String recipient) {
    String parsedAddress = null;
    String number = recipient;

    if (isNameAndNumber(number)) {
      number = extractNumber(number);
    }

    number = parsePhoneNumberForMms(number);
    // Callers get null both for an unparseable string and for one made only of separators, which
    // parses to "".
    if ("".equals(number)) {
      parsedAddress = null;
    }
    else if (number != null) { 
      parsedAddress = number;

    }
else {
      parsedAddress = null;
    }

    return parsedAddress;
  }

  public static String parseMmsAddress(String recipient) {
    String parsedAddress = null;

    // Emails pass through unchanged; anything else goes through the same number parsing as
    // parseSmsAddress.
    if (isEmailAddress(recipient)) {
      parsedAddress = recipient;
    }
else {
      String number = recipient;

      if (isNameAndNumber(number)) {
        number = extractNumber(number);
      }

      number = parsePhoneNumberForMms(number);
      if ("".equals(number)) {
        parsedAddress = null;
      }
      else if (number != null) {
        parsedAddress = number;
      }
else {
        parsedAddress = null;
      }

    }

    return parsedAddress;
  }

  private static String parsePhoneNumberForMms(String address)
  {
    if (TextUtils.isEmpty(address)) {
      return null;
    }

    StringBuilder builder = new StringBuilder();
    char[] addressChars = address.toCharArray();
    int count = addressChars.length;
    for (int index = 0; index < count; ++index) {
      char c = addressChars[index];
      // '+' is kept only as the first retained character; a later '+' is a separator and is
      // dropped. "+1 (555) 010-9999" yields "+15550109999", "++1" yields "+1", and "12a3" yields
      // null.
      if ((c == '+') && (builder.length() == 0))
        builder.append(c);
      else if (Character.isDigit(c))
        builder.append(c);
      else if (numericSugarMap.get(Character.valueOf(c)) == null) {
        return null;
      }
    }
    return builder.toString();
  }

  public static boolean isNameAndNumber(String name)
  {
    int startOfE = -1;
    int endOfE = -1;

    startOfE = name.indexOf(" <");

    endOfE = name.indexOf('>');

    if (startOfE == -1) {
      return false;
    }

    // Compares the first '>' with the first " <": "Bob <123>" is true, a string without '>' is
    // true, and "a>b <1" is false.
    if ((endOfE == -1) || (endOfE > startOfE)) {
      return true;
    }

    return false;
  }

  public static String extractNumber(String name)
  {
    String number = "";

    if (name == null) {
      return "";
    }
    try
    {
      if (name.length() == 0) {
        return "";
      }

      // Takes the text between the first '<' and the first '>'. A missing '<' starts at 0 and a
      // missing '>' runs to the end, so "Bob <+1 555>" gives "+1 555". If '>' comes before '<',
      // substring throws and "" is returned.
      int startOfBouble = name.indexOf('<');
      int endOfBouble = name.indexOf('>');
      int start = 0;
      int end = 0;
      if (startOfBouble >= 0) {
        start = startOfBouble + 1;
      }
      end = endOfBouble;
      if (endOfBouble < 0) {
        end = name.length();
      }
      number = name.substring(start, end);
    }
    catch (StringIndexOutOfBoundsException e) {
      Trace.e(e);
      number = "";
    }

    return number;
  }

  public static boolean isLocaleRTL(Locale language) {
    String lang = language.getLanguage();

    if ("ar".equals(lang)) {
      return true;
    }

    if ("fa".equals(lang)) {
      return true;
    }

    if ("he".equals(lang)) {
      return true;
    }

    if ("ur".equals(lang)) {
      return true;
    }

    if ("yi".equals(lang)) {
      return true;
    }

    // "iw" and "ji" are Java's legacy codes for Hebrew and Yiddish, so both the old and new codes
    // are covered.
    if ("iw".equals(lang)) {
      return true;
    }

    if ("ji".equals(lang)) {
      return true;
    }

    return false;
  }
}
