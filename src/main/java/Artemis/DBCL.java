/*
 * Static helpers used across the program: they turn any object into a trimmed string, sort values
 * into coarse type names, pad and split strings, hash with MD5, Base64-encode, check text against
 * patterns, parse and shift dates, read and write files, copy a bundled database asset to external
 * storage, and load device contacts into a TableLoad. Most conversions route through Fu_All2String
 * and Fu_Cstype, and the date methods all rely on Fu_Obj2Date, which itself dispatches on
 * Fu_Cstype. Many methods catch their own exceptions and append the message to the shared static
 * ErrorList, returning 0, null or "" instead of throwing. The static flags Msgmode and Jspmode are
 * shared by every caller and decide whether messages go to a dialog or to Log, and whether logged
 * errors get a timestamp.
 */
package Artemis;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Environment;
import android.provider.ContactsContract;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("ConstantConditions")
public class DBCL {

    /**
     * Msgmode turns on dialogs in the two-argument FU_MsgShow, but Jspmode overrides it: when
     * Jspmode is true no dialog is shown, and LogErrAdd stores messages without a timestamp; both
     * start false and are static, so changing them affects every caller.
     */
    public static boolean
            Msgmode=false
            ,Jspmode;

    /**
     * Shared sink for caught exception messages from LogErrAdd, Fu_Cint, Fu_CDouble and the file
     * and stream helpers; nothing in this class clears it, so entries accumulate for the life of
     * the process.
     */
    public static AutoLoad ErrorList=new AutoLoad();

    /**
     * 把Log訊息寫入變數
     *
     * @param   str 寫入內容
     */
    public static void LogErrAdd(Object str){

        // Fu_All2String turns a null argument into "", so a null still adds an entry, which is
        // just the timestamp prefix when Jspmode is false.
        String rstr=Fu_All2String(str);
        //加入異常變數
        if(!Jspmode){
            // Entry form is the Date.toString() text of the current time, then "::", then the
            // message.
            ErrorList.Add((new java.util.Date()).toString()+"::"+rstr);
        }else{
            ErrorList.Add(rstr);
        }

    }
    /**
     * 顯示訊息
     *
     * @param Msgstring 字串
     */
    public static void FU_MsgShow(Object Msgstring){
                //使用Log顯示訊息
                Log.v("Artemis", Fu_All2String(Msgstring));
    }
    /**
     * 顯示訊息
     *
     * @param Msgstring 字串
     * @param me  使用者資訊
     */
    public static void FU_MsgShow(Object Msgstring, Context me){

        // A dialog is shown only when Msgmode is true and Jspmode is false; every other case falls
        // through to Log.v with the tag "Artemis".
        if(Msgmode&&!Jspmode){
            try{
                //使用對話盒顯示訊息
                AlertDialog.Builder builder = new AlertDialog.Builder(me);
                // setCancelable(false) stops the back key from dismissing the dialog, so the Ok
                // button is the only way to close it.
                builder.setMessage(DBCL.Fu_All2String(Msgstring)).setTitle("")
                        .setCancelable(false)
                        .setNegativeButton("Ok",new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();}});

                // If building or showing the dialog throws, for instance because the Context
                // cannot host a window, the exception's message is logged in place of the original
                // message.
                AlertDialog alert = builder.create();
                alert.show();
            }catch(Exception ex){
                //使用Log顯示訊息
                Log.v("Artemis", Fu_All2String(ex.getMessage()));
            }
        }else{
            //使用Log顯示訊息
            Log.v("Artemis", Fu_All2String(Msgstring));
        }

    }
    /**
     * 回報資料型別
     *
     * @param ty 變數
     */
    public static String Fu_Cstype(Object ty) {

        // Example: an Integer gives "class java.lang.Integer", which Fu_CstypeByString maps to
        // "Number"; a Boolean gives "class java.lang.Boolean", which has no mapping and is
        // returned unchanged.
        String s;
        if (ty == null) {
            s = "DBNull";
        } else {
            //取得輸入資料的型別
            String typestr = Fu_All2String(ty.getClass());
            //轉錄型別定義
            s = Fu_CstypeByString(typestr);
        }
        return s;
    }

    /**
     * 取得字串的型別
     *
     * @param ty 變數
     */
    public static String Fu_CstypeByString(String ty){

        // Maps both Class.toString() forms and database column type names onto a small set:
        // "String", "Date", "Calendar", "Number", "DBNull" and "Byte[]". Matching is exact and
        // case-sensitive, so "varchar" or "class java.sql.Timestamp" come back unchanged. "class
        // [B" is the class name of a byte array. Only GregorianCalendar is recognised as
        // "Calendar". A null argument throws NullPointerException at the first equals call.
        String typestr =ty;
            if (typestr.equals("class java.lang.String")) {
                typestr = "String";
            } else if (typestr.equals("VARCHAR")) {
                typestr = "String";
            } else if (typestr.equals("CHAR")) {
                typestr = "String";
            } else if (typestr.equals("class java.util.Date")) {
                typestr = "Date";
            } else if (typestr.equals("DATETIME")) {
                typestr = "Date";
            } else if (typestr.equals("DATE")) {
                typestr = "Date";
            } else if (typestr.equals("class java.util.GregorianCalendar")) {
                typestr = "Calendar";
            } else if (typestr.equals("INT")) {
                typestr = "Number";
            } else if (typestr.equals("DECIMAL")) {
                typestr = "Number";
            } else if (typestr.equals("SMALLINT")) {
                typestr = "Number";
            } else if (typestr.equals("DOUBLE")) {
                typestr = "Number";
            } else if (typestr.equals("FLOAT")) {
                typestr = "Number";
            } else if (typestr.equals("class java.lang.Integer")) {
                typestr = "Number";
            } else if (typestr.equals("class java.lang.Byte")) {
                typestr = "Number";
            } else if (typestr.equals("class java.lang.Float")) {
                typestr = "Number";
            } else if (typestr.equals("class java.lang.Long")) {
                typestr = "Number";
            } else if (typestr.equals("class java.lang.Double")) {
                typestr = "Number";
            } else if (typestr.equals("class java.lang.Short")) {
                typestr = "Number";
            } else if (typestr.equals("class java.lang.Null")) {
                typestr = "DBNull";
            } else if (typestr.equals("System.DBNull")) {
                typestr = "DBNull";
            } else if (typestr.equals("BLOB")) {
                typestr = "Byte[]";
            } else if (typestr.equals("class [B")) {
                typestr = "Byte[]";
            }
        
        return typestr;
    }
    /**
     * 分割字串
     *
     * @param Text 字串
     * @param format 分割用文字
     */
    public static String[] Fu_Stra(String Text,String format){
        // String.split treats format as a regular expression, so "." or "|" must be escaped;
        // trailing empty pieces are dropped, e.g. "a,b,," split on "," gives two elements.
        String []strarr=Text.split(format);
        return strarr;
    }
    /**
     * R補文字
     *
     * @param str 字串
     * @param cha 補上字元
     * @param length 目標長度
     */
    public static String FU_CodeR(String str,String cha,int length){
        // Counts one per missing character of str, not per character of cha, so a multi-character
        // cha overshoots the target length. Example: ("7","0",3) appends twice to give "700". A
        // string already at or past length is returned as is, never truncated.
        int addf;
        String outstr =str;
        if (str.length() < length) {
            addf = str.length();
            while (addf < length) {
                outstr = outstr + cha;
                addf++;
            }
        }
        return outstr;
    }
    /**
     * R補0
     *
     * @param str 字串
     * @param length 目標長度
     */
    public static String FU_CodeR(String str,int length){
        //使用0補齊右方
        return FU_CodeR(str,"0",length);
    }
    /**
     * L補文字
     *
     * @param str 字串
     * @param cha 補上字元
     * @param length 目標長度
     */
    public static String FU_CodeL(String str, String cha, int length) {
        // Same counting as FU_CodeR but prepends: ("42","0",5) prepends three times to give
        // "00042".
        int addf;
        String outstr = str;
        if (str.length() < length) {
            addf = str.length();
            while (addf < length) {
                outstr = cha + outstr ;
                addf++;
            }
        }
        return outstr;
    }
    /**
     * L補0
     *
     * @param str 字串
     * @param length 目標長度
     */
    public static String FU_CodeL(String str, int length) {
        //使用0補齊左方
        return FU_CodeL(str, "0", length);
    }
    /**
     * 把數字+1
     *
     * @param Text 文字
     * @param length 目標長度
     */
    public static String Fu_AUTOADD(String Text, int length) {
        // Fu_Cint rounds the text and gives 0 on failure, so ("0099",4) gives 100, padded to
        // "0100", while non-numeric text gives "0001" and adds the parse error to ErrorList.
        String  rs="";long inv = Fu_Cint(Text) + 1;
        rs= FU_CodeL(Fu_All2String(inv), length);
        return rs;
    }
    /**
     * 把數字+1
     *
     * @param inv 原始Int
     * @param length 目標長度
     */
    public static String Fu_AUTOADD(int inv, int length) {
        String  rs="";
        // Example: (5,3) gives 6, which is left-padded with zeros to "006".
        rs= FU_CodeL(Fu_All2String(inv+1), length);
        return rs;
    }
    /**
     * 把任何物件的值變為字元(錯誤會回傳空字串)
     *
     * @param Value 物件
     */
    public static String Fu_All2String(Object Value){
        // A null Value throws inside the try and yields "". trim() strips leading and trailing
        // characters up to and including the space character.
        String s="";
        try {
            s = Value.toString().trim();
        }catch(Exception ex){

        }
        return s;
    }
    /**
     * 取得字串Md5
     *
     * @param str 字串
     */
    public static String Fu_GetStrMd5(String str){
        // Produces the 32-character uppercase hex MD5 of str; getBytes() uses the platform default
        // charset, so the digest of non-ASCII text depends on it. On failure the message is logged
        // and "" is returned.
        String result = "";
        char[] hexDigits = {'0','1','2','3','4','5','6','7','8','9', 'A', 'B', 'C', 'D', 'E', 'F'};
        try {

            MessageDigest md5 =   MessageDigest.getInstance("MD5");
            byte[] byt=(str).getBytes();
            md5.update(byt);
            byte[] md = md5.digest();
            int j = md.length;
            char[] strx = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte b = md[i];
                // Shifting a negative byte sign-extends it, so the mask keeps only the high
                // nibble. Example: byte 0xA3 is -93; -93 >> 4 is -6, -6 & 0xf is 10, which gives
                // 'A', and 0xA3 & 0xf gives '3'.
                strx[k++] = hexDigits[b >> 4 & 0xf];
                strx[k++] = hexDigits[b & 0xf];
            }
            result = new String(strx);

        } catch (Exception e) {

            FU_MsgShow(e.getMessage());

        }

        return result;
    }

    /**
     * Interleaves the MD5 hex strings of str1 and str2 one character at a time into another
     * 32-character string. Either digest's characters come only from their own positions, so each
     * output position takes the character at the same index from one of the two digests.
     */
    public static String Fu_GetStrMd5(String str1,String str2){
        String result = "";
        try {

            String strmd51;
            strmd51 = Fu_GetStrMd5(str1);
            String strmd52;
            strmd52 = Fu_GetStrMd5(str2);

            String retval="";
            //交替穿插
            for (int index = 0; index <=strmd51.length()-1 ; index++) {
                // Which digest fills the even positions depends on the parity of str2's own
                // length, not on the digests. Example: str2 = "abcd" (even) takes index 0 from
                // md5(str1) and index 1 from md5(str2); str2 = "abc" (odd) swaps them.
                if(str2.length()%2==0) {
                    if (index % 2 == 0)
                        retval = retval + (strmd51.substring(index, (index) + 1));
                    else
                        retval = retval + (strmd52.substring(index, (index) + 1));
                }else{
                    if (index % 2 == 0)
                        retval = retval + (strmd52.substring(index, (index) + 1));
                    else
                        retval = retval + (strmd51.substring(index, (index) + 1));
                }
            }
            result=retval;

        } catch (Exception e) {

            DBCL.FU_MsgShow(e.getMessage());

        }

        return result;
    }

    /**
     * Bash64編碼
     *
     * @param b 位元組
     */
    public static String Fu_getBASE64(byte[] b) {
        // A null array gives null. Base64.DEFAULT breaks the output into lines of at most 76
        // characters and ends it with a newline.
        String s = null;
        if (b != null) {
            s = Base64.encodeToString(b, Base64.DEFAULT);
        }
        return s;
    }
    /**
     * Bash64解碼
     *
     * @param s 字串
     */
    public static byte[] Fu_getFromBASE64(String s) {
        // A null string gives null; malformed input makes decode throw IllegalArgumentException,
        // which is printed and also leads to null.
        byte[] b=null;
        try {

            if (s != null) {
                b= Base64.decode(s, Base64.DEFAULT);
                return b;
            }

        }catch(Exception ex){
            ex.printStackTrace();
        }
        return b;
    }

    /**
     * 移除\r,\n,\b,Tab
     *
     * @param str 字串
     */
    public static String Fu_NoChr(String str){
        String rstr=str;
        // Removes only carriage return, line feed, backspace and tab; ordinary spaces stay. A null
        // str throws NullPointerException.
        rstr=rstr
                .replace("\r", "")
                .replace("\n", "")
                .replace("\b", "")
                .replace("\t", "");
        return rstr;
    }
    /**
     * 移除文字
     *
     * @param ogstring 原始字串
     * @param substring 移除字串
     */
    public static String FU_DelSubString(String ogstring,String substring){

        // String.replace removes every literal occurrence, and special regex characters are not
        // interpreted.
        return ogstring.replace(substring,"");
    }

    public static int Fu_GetStringTureLength( String str )
    {
        // Byte count in the platform default charset; it is -1 only when str is null and getBytes
        // throws. Example: "abc" gives 3.
        int nLength = -1;

        try
        {
            nLength = str.getBytes( ).length;
        }
        catch( Exception e )
        {
        }

        return nLength;
    }

    public static String Fu_GetStringByTrueLength( String str, int nLength )
    {
        // Strings with fewer characters than half of nLength are returned without encoding.
        // Example: "abc" with nLength 10 returns at once, because 3 < 5.
        if( str.length( ) < nLength / 2 )
        {
            return str;
        }

        byte[] Str_Byt1 = str.getBytes( );

        // Otherwise the string is cut to the first nLength bytes of its default-charset encoding,
        // and strings with fewer bytes than that are returned whole.
        if(Str_Byt1.length >= nLength)
        {
            // 依位元組長度截斷後轉回字串
            return new String(Str_Byt1,0,nLength);
        }
        else
        {
            return str;
        }
    }

    public static String Fu_ToSqlString(Object str){
        // Null becomes "" here. Fu_Cstype sends only java.util.Date values to the date branch; a
        // Calendar is reported as "Calendar", so it takes the escaping branch and uses its
        // toString() text.
        String sqldoc=Fu_All2String(str);
        if(Fu_Cstype(str).equals("Date")){
            java.util.Date da=Fu_Obj2Date(str);
            if(da!=null){
                SimpleDateFormat formatter=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                sqldoc=formatter.format(da);
            }
        }else{
            //單引號轉義並把百分比符號消除
            sqldoc=sqldoc
                    .replace("'","''")
                    .replace("%","");
        }
        return sqldoc;
    }

    public static String[] Fu_GetSstring(String soustring,int lim){

        AutoLoad strlist=new AutoLoad();
        // Chunks of lim characters, with the last piece being whatever remains. Example: "abcdefg"
        // with lim 3 gives maxl 3 and the pieces "abc", "def", "g". When the length is an exact
        // multiple, e.g. "abcdef", the last piece is "". A lim of 0 throws ArithmeticException.
        int maxl=soustring.length()/lim+1;
        for(int i=0;i<=maxl-1;i++){
            if(i!=maxl-1){
                strlist.Add(soustring.substring(lim*i,lim*i+lim));
            }else{
                strlist.Add(soustring.substring(lim*i));
            }
        }
        return strlist.GroupOutString(false);
    }

    public static boolean Fu_IsRightMailAdr(Object Text){

        String check = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        Pattern regex = Pattern.compile(check);
        Matcher matcher = regex.matcher(Fu_All2String(Text));
        return matcher.matches();
    }
    public static boolean Fu_IsRight(Object Text,String formatvalue){

        // Each flag character in formatvalue adds characters to a negated class, and whitespace is
        // always added. The regex therefore matches when the text contains any character outside
        // the allowed set, and the result is inverted so that true means every character is
        // allowed. A null or empty formatvalue allows anything. A regex error gives false.
        // Example: format "A9" allows "AB 12" but not "ab".
        boolean isMatched=true;
        try{
            if(!Fu_All2String(formatvalue).isEmpty()) {
                String check = "^.*[^";
                if (formatvalue.indexOf('A') != -1) {
                    check += "A-Z";
                }
                if (formatvalue.indexOf('a') != -1) {
                    check += "a-z";
                }
                if (formatvalue.indexOf('9') != -1) {
                    check += "0-9";
                }
                if (formatvalue.indexOf('+') != -1) {
                    check += "+\\-/";
                }
                if (formatvalue.indexOf('#') != -1) {
                    check += "#$&%?!";
                }
                if (formatvalue.indexOf('*') != -1) {
                    check += "*/";
                }
                if (formatvalue.indexOf('.') != -1) {
                    check += ".";
                }
                if (formatvalue.indexOf(':') != -1) {
                    check += ":";
                }
                if (formatvalue.indexOf(',') != -1) {
                    check += ",";
                }
                //允許換行、退格、Tab與空白
                check += ("\n\r\b\t ");
                check += ("].*$");

                Pattern regex = Pattern.compile(check, Pattern.DOTALL);

                Matcher matcher = regex.matcher(Fu_All2String(Text));
                isMatched = matcher.matches();
                isMatched = !isMatched;
            }
        }catch (Exception ex){
            isMatched=false;
        }
        return isMatched;
    }

    /**
     * 取得整數
     *
     * @param Text 物件
     */
    public static long Fu_Cint(Object Text){
        // Parses as double and rounds with Math.round, which rounds halves up: "2.5" gives 3 and
        // "-2.5" gives -2. Null or unparseable text logs to ErrorList and returns 0.
        long Out=0;
        try {
            double tempdata = Double.parseDouble(Text.toString());
            Out = Math.round(tempdata);
        }catch(Exception ex){
            ErrorList.Add(ex.getMessage());
        }
        return Out;
    }
    /**
     * 取得指定小數位數
     *
     * @param Text 物件
     */
    public static double Fu_CDouble(Object Text){
        return Fu_CDouble(Text,0);
    }
    /**
     * With Length 0 the parsed value is returned unrounded. Otherwise it is formatted with a
     * pattern of Length zeros after "0.". Locale.ROOT keeps the separator a '.', so the formatted
     * text parses back: "3.14159" with Length 2 gives "3.14", then 3.14. Any failure logs to
     * ErrorList and returns 0.
     */
    public static double Fu_CDouble(Object Text,int Length){
        double Out=0;
        try {
            Out = Double.parseDouble(Text.toString());
            if(Length!=0) {
                String Checkstr = "0.";
                for (int i = 0; i < Length; i++) {
                    Checkstr = Checkstr + "0";
                }
                NumberFormat OutFormat = new DecimalFormat(Checkstr, DecimalFormatSymbols.getInstance(Locale.ROOT));
                String tempstr = OutFormat.format(Out);
                Out = Double.parseDouble(tempstr);
            }
        }catch(Exception ex){
            ErrorList.Add(ex.getMessage());
            Out=0;
        }
        return Out;
    }
    /**
     * Length 0 returns the rounded whole number widened to double; any other Length gives the
     * Fu_CDouble rounding.
     */
    public static double Fu_Cint(Object Text,int Length){
        if(Length==0){
            return Fu_Cint(Text);
        }else{
            return Fu_CDouble(Text,Length);
        }
    }

    /**
     * 判斷字串是否為數字
     * @param Text  來源文字
     */
    public static boolean Fu_IsM(Object Text){
        boolean isMatched=false;
        try{
        // Accepts an optional leading '-', then digits with an optional point and fraction, or a
        // point followed by digits, after all commas are removed: "1,234.5", ".5" and "5." match,
        // while "+5", "" and "1e3" do not.
        String check = "^[-]?(\\d+\\.?\\d*|\\.\\d+)$";
        Pattern regex = Pattern.compile(check);
        Matcher matcher = regex.matcher(Fu_All2String(Text).replace(",", ""));
         isMatched = matcher.matches();
        }catch(Exception ex){}
        return isMatched;
    }

    public static boolean Fu_IsM(Object Text,int Length){
        if(Fu_IsM(Text)){
            String str=Fu_All2String(Text).replace(",","");
            // The length is counted after commas are removed and includes any '-' and '.', e.g.
            // "-1,234" becomes "-1234", whose length is 5.
            return str.length()==Length;
        }else{
            return false;
        }
    }
    /**
     * 產生亂數
     * @param MinValue  最小數
     * @param MaxValue  最大數
     */
    public static int Fu_LoadRnd(int MinValue,int MaxValue){
        int tl;
        // Swapped bounds are put back in order, so (10,1) behaves like (1,10); both ends are
        // inclusive because nextInt gets the range size plus one.
        if(MinValue>MaxValue){
            tl=MinValue;
            MinValue=MaxValue;
            MaxValue=tl;
        }
        Random rnnd=new Random();
        tl=rnnd.nextInt(MaxValue-MinValue+1)+MinValue;

        return tl;
    }

    public static boolean Fu_FileSave(String filename,byte[] picb){
        // An empty array returns false without touching the file. An existing file is deleted
        // first, and true is returned only after write, flush and close finish. A null array or an
        // I/O error is logged to ErrorList and gives false.
        boolean isMatched=false;

        try{
            if (picb.length!=0)
            {
                File filex=new File(filename);
                if(filex.exists()){
                    filex.delete();
                }
                OutputStream files;
                files=new FileOutputStream(filename);
                try {
                    files.write(picb);
                    files.flush();
                } finally {
                    files.close();
                }
                isMatched=true;

            }

        }catch(Exception ex){
            ErrorList.Add(ex.getMessage());
        }
    return isMatched;
    }
    /**
     * 取出檔案
     * @param filename 檔案完整路徑
     */
    public static InputStream Fu_Openfile(String filename){
        InputStream files=null;
        try {
            // Returns null when the file cannot be opened; on success the caller owns the stream
            // and must close it.
            files=new FileInputStream(filename);
        }catch(Exception ex){

        }
        return files;
    }

    public static byte[] FU_Stream2Byte(InputStream imagex){
        byte[] data=null;
        try{
            // Sizes the buffer from available() and reads it once, then closes the stream, so the
            // caller must not reuse it. A null stream or read error is logged and gives null.
            data = new byte[imagex.available()];
            imagex.read(data);
            imagex.close();
        }catch (Exception Ex){

            ErrorList.Add(Ex.getMessage());
            data=null;

        }

        return data;
    }

    public static OutputStream FU_Byte2OutputStream(byte[] picb){
        OutputStream data=null;
        try{
            // The returned ByteArrayOutputStream already holds a copy of picb; a null array makes
            // write throw, which is logged, and null is returned.
            data=new ByteArrayOutputStream();
            data.write(picb);

        }catch (Exception Ex){

            ErrorList.Add(Ex.getMessage());
            data=null;

        }

        return data;
    }

    public static InputStream FU_Byte2InputStream(byte[] picb){
        InputStream data=null;
        try{
            // ByteArrayInputStream reads directly from picb, so later changes to the array are
            // visible through the stream; a null array makes the constructor throw, which is
            // logged, and null is returned.
            data=new ByteArrayInputStream(picb);

        }catch (Exception Ex){

            ErrorList.Add(Ex.getMessage());
            data=null;

        }
        return data;
    }

    public static String Fu_GetFileMd5(String filename){
        String result = "";
        char[] hexDigits = {'0','1','2','3','4','5','6','7','8','9', 'A', 'B', 'C', 'D', 'E', 'F'};
        try {

            MessageDigest md5 =   MessageDigest.getInstance("MD5");
            // The whole file is loaded into memory before hashing. A missing file gives a null
            // stream, then null bytes, then a NullPointerException at close, so "" is returned
            // after the message is shown.
            InputStream imagex= DBCL.Fu_Openfile(filename);
            byte[] byt=DBCL.FU_Stream2Byte(imagex);
            // FU_Stream2Byte has already closed the stream, and closing a FileInputStream a second
            // time has no effect.
            imagex.close();
            md5.update(byt);
            byte[] md = md5.digest();
            int j = md.length;
            char[] strx = new char[j * 2];
            int k = 0;
            // 轉换为16进制字符串
            for (int i = 0; i < j; i++) {
                byte b = md[i];
               strx[k++] = hexDigits[b >> 4 & 0xf];
               strx[k++] = hexDigits[b & 0xf];
            }
            result = new String(strx);



        } catch (Exception e) {

            DBCL.FU_MsgShow(e.getMessage());

        }

        return result;
    }


    public static Date Fu_GetDateTime(){
        // Calendar.getInstance uses the default time zone and locale, and getTime returns the
        // current instant.
        Calendar cal=Calendar.getInstance();
        return cal.getTime();
    }
    public static Date Fu_Obj2Date(Object day){
        Calendar cal;
        Date dayx;
        // Dispatch follows Fu_Cstype: a java.util.Date is returned as the same object, a
        // GregorianCalendar is converted through getTime, a String is parsed, and anything else,
        // including null, gives null.
        if(Fu_Cstype(day).equals("Date"))
        {
            dayx=(Date)day;
        }
        else if(Fu_Cstype(day).equals("Calendar"))
        {
            cal=(Calendar)day;
            dayx=cal.getTime();
        }
        else if(Fu_Cstype(day).equals("String"))
        {
            // The separator is '/' if present, otherwise '-' if present, otherwise a space, so the
            // pattern becomes "yyyy/MM/dd", "yyyy-MM-dd" or "yyyy MM dd".
            String xs = " ";
            if(day.toString().indexOf("-")!=-1)
            {
                xs = "-";
            }
            if(day.toString().indexOf("/")!=-1)
            {
                xs = "/";
            }
            DateFormat df=new SimpleDateFormat("yyyy"+xs+"MM"+xs+"dd");
            // Text longer than 10 characters is expected to carry a time as well, in the form "
            // HH:mm:ss".
            if(day.toString().length()>10){
                df=new SimpleDateFormat("yyyy"+xs+"MM"+xs+"dd HH:mm:ss");
            }
            try
            {
                // With strict parsing, out-of-range fields such as month 13 or a day past the
                // month's end throw, and null is returned.
                df.setLenient(false);
                dayx=df.parse(day.toString());
            }
            catch (Exception Ex)
            {
                return null;

            }

        }else {
            return null;
        }
        return dayx;
    }
    public static Date Fu_FindyDate(Object day,int addn){
        Calendar cal;
        Date dayx;
        Date time;
        try{
            // Calendar.add with DATE moves across month and year ends. Input that Fu_Obj2Date
            // cannot convert makes setTime throw, and the fixed GregorianCalendar fallback is
            // returned instead.
            cal=Calendar.getInstance();
            dayx=Fu_Obj2Date(day);
            cal.setTime(dayx);
            cal.add(Calendar.DATE,addn);
            time=cal.getTime();
        }catch(Exception ex){
            cal = new GregorianCalendar(1900,0,1,0,0,0);
            time=cal.getTime();
        }
        return time;
    }
    public static Date Fu_OneDay_Add(Date day){
            // Both one-day shortcuts use Fu_FindyDate, so a null day gives the fallback value, not
            // null.
            return Fu_FindyDate(day,1);
    }
    public static Date Fu_OneDay_Reduce(Date day){
        return Fu_FindyDate(day,-1);
    }

    public static int Fu_GetDateDiff(Object day1,Object day2){
        int i=0;
        try {
            Date dayx1 = Fu_Obj2Date(day1);
            Date dayx2 = Fu_Obj2Date(day2);

            // Whole days of local time truncated toward zero: a 36-hour span gives 1, and a
            // daylight saving change does not shorten a day. The result is negative when day2 is
            // earlier. An unparseable date gives 0.
            TimeZone zone = TimeZone.getDefault();
            long myspan = (dayx2.getTime() + zone.getOffset(dayx2.getTime())
                    - dayx1.getTime() - zone.getOffset(dayx1.getTime())) / (24 * 60 * 60 * 1000);

            // Converting the long through its text means a span outside int range would make
            // parseInt throw, which gives 0.
            i= Integer.parseInt(DBCL.Fu_All2String(myspan));
        }catch(Exception ex2){
            i= 0;
        }


        return i;



    }

    public static boolean Fu_MkDir(String Path) {
        // Returns false when the path already exists, even when it is a directory; otherwise it
        // returns the mkdirs result, and mkdirs also creates missing parent directories.
        File file =new File(Path);
        if (!file.exists())
        {
            return file.mkdirs();
        }else{
            return false;
        }
    }

    /**
     * 安裝資料庫
     *
     * @param AppName 外部儲存下的目錄名稱
     * @param Dbname  Database name
     * @param context 上下文
     */
    public static String Fu_InsatllDataBase(String AppName,String Dbname, Context context) {

        // Copies the asset named Dbname to the AppName directory on external storage only when no
        // file exists at that path yet. The full path is returned only after a fresh copy; an
        // existing file and a failed copy both return "".
        String DB_PATH=Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+AppName;
        String DB_NAME = Dbname;
        String CheckDbFile = DB_PATH+"/"+DB_NAME;
        String outname="";
        if(!new File(CheckDbFile).exists()){
            File f = new File(DB_PATH);
            if (!f.exists()) {
                // mkdir creates only the last directory level, so AppName must be a single name
                // directly under the storage root.
                f.mkdir();
            }
            try {

                InputStream is = context.getAssets().open(DB_NAME);
                OutputStream os = new FileOutputStream(DB_PATH  + "/"+DB_NAME);
                byte[] buffer = new byte[1024];
                int length;
                // Copies in 1024-byte chunks until read returns -1 at the end of the asset.
                while ((length = is.read(buffer)) > 0) {
                    os.write(buffer, 0, length);
                }
                os.flush();
                os.close();
                is.close();
                outname=DB_PATH  + "/"+DB_NAME;

            } catch (Exception w) {
                FU_MsgShow(w.getMessage());
                return "";
            }
        }
        return outname;
    }
    /***
     * 取得聯絡人
     *
     * @param context 上下文
     */
    public static TableLoad Fu_GetContact(Context context,String Namex) {
        // Builds a table named "Contact" with one row per contact. For each contact, two further
        // queries filtered by CONTACT_ID fetch its phone numbers and e-mail addresses. Every
        // Set_Value targets Get_Count()-1, taken right after Add(). Any exception, including a
        // null Namex, shows the message and returns a new empty TableLoad.
        TableLoad tbl;
        tbl=new TableLoad();
        try{
            ContentResolver cr = context.getContentResolver();
            Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                                    null, null, null, null);
            tbl.TableName="Contact";
            tbl.AddColumns("sId");
            tbl.AddColumns("sName");
            tbl.AddColumns("sCompany");
            tbl.AddColumns("sPhoneNumber1");
            tbl.AddColumns("sMoble");
            tbl.AddColumns("sEMail1");
            tbl.AddColumns("IsMail");
            tbl.AddColumns("IsPhone");
            while (cur.moveToNext()) {
                tbl.Add();
                String id = cur.getString(cur
                        .getColumnIndex(ContactsContract.Contacts._ID));
                String name = cur
                        .getString(cur
                                .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                tbl.Set_Value(tbl.Get_Count()-1,"sId",id);
                tbl.Set_Value(tbl.Get_Count()-1,"sName",name);
                Cursor phones = cr
                        .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                        + " = " + id, null, null);
                // Numbers fill sPhoneNumber1, sPhoneNumber2 and so on in cursor order; the column
                // is added for each number before the value is set.
                int Litemt=1;
                while (phones.moveToNext()) {
                    String Number = phones
                            .getString(phones
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                     String type = phones
                            .getString(phones
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                    String fname="sPhoneNumber"+ Fu_All2String(Litemt);
                    tbl.AddColumns(fname);
                    Litemt++;
                    tbl.Set_Value(tbl.Get_Count()-1,fname,Number);
                    //2為移動電話
                    if(type.equals("2")) {
                        // When a contact has several mobile numbers, sMoble keeps the last one
                        // written.
                        tbl.Set_Value(tbl.Get_Count()-1,"sMoble",Number);
                    }

                    tbl.Set_Value(tbl.Get_Count()-1,"IsPhone","True");

                }
                phones.close();
                Cursor Mails = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + id,
                        null,
                        null);
                // E-mail addresses are numbered the same way into sEMail1, sEMail2 and so on, and
                // IsMail is set to "True" once any address is found.
                int Litemt1 = 1;
                while (Mails.moveToNext()) {
                String strEmail = Mails.getString(Mails
                                .getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                    String fname="sEMail"+ Fu_All2String(Litemt1);
                    tbl.AddColumns(fname);
                    Litemt1++;
                    tbl.Set_Value(tbl.Get_Count()-1,fname,strEmail);
                    tbl.Set_Value(tbl.Get_Count()-1,"IsMail","True");
                }
                Mails.close();
            }
            cur.close();
            // An empty Namex skips filtering; otherwise the table is replaced by the result of
            // Set_DataFind with a Like condition on sName.
            if(!Namex.equals("")){
                tbl=tbl.Set_DataFind("sName Like '"+Namex+"'");
            }

        }catch(Exception ex){
            FU_MsgShow(ex.getMessage());
            tbl=new TableLoad();
        }
        return tbl;
    }


    public static TableLoad GetRssData(String Url){
        // Each call creates a new GetRss and returns the table it builds for the given Url.
        return new GetRss().GetTableLoad(Url);
    }

}
