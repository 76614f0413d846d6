/*
 * Checks an 18-character ID number in three steps: its format, a real birth date in characters 6
 * to 13, and then the weighted check character.
 */
package gxft.giscardservice12349;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

//18位居民身份证号校验：出生日期真实，校验位符合 ISO 7064 MOD 11-2
public class IDCardUtil {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECKS = "10X98765432";

    public static boolean isIDCard(String idcard) {
        if (idcard == null || !idcard.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Non-lenient parsing rejects dates such as month 13 or February 30 instead of rolling
        // them over.
        format.setLenient(false);
        try {
            Date birth = format.parse(idcard.substring(6, 14));
            if (birth.after(new Date()) || birth.before(format.parse("18000101"))) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idcard.charAt(i) - '0') * WEIGHTS[i];
        }
        // The sum is at most 9×100 = 900, so it cannot overflow. A remainder of 2 expects 'X', and
        // a lowercase x is accepted.
        return CHECKS.charAt(sum % 11) == Character.toUpperCase(idcard.charAt(17));
    }
}
