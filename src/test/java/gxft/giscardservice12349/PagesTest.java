/*
 * Reads the HTML pages and common.js from the assets folder as text and checks them against the
 * Java side. Every bridge call a page makes must name a JSRunClass method annotated with
 * @JavascriptInterface, and certain calls must be present. Inline handlers must not call form() or
 * remove(). Each page must define the callback functions its requests are answered with. These are
 * plain JUnit tests with paths taken relative to the working directory.
 */
package gxft.giscardservice12349;

import static org.junit.Assert.*;

import android.webkit.JavascriptInterface;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class PagesTest {
    /**
     * A relative path, so the tests have to run from the module folder that holds src.
     */
    private static final File PAGES = new File("src/main/assets/WebPage");
    /**
     * The pages read by name; a name missing from the assets makes read() throw.
     */
    private static final String[] NAMED = {"LOGIN", "OpenPage", "LOGINV1", "IndexOS", "SETMENU", "LOCATION",
            "LOCATIONEVE1", "LOCATIONEVE2", "LOCATIONVIEW", "LOCATIONSUB", "LOCATIONOTHERVIEW", "LOCATIONVIEWLA",
            "LOCATIONDRV", "LOCATIONVDR", "LOCATIONLADRV", "LOCATIONRPT", "LOCATIONRPTSUB", "IDCARDADDMenu", "IDCARDADD",
            "NOTICE"};

    private static String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(PAGES, name).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void everyPageTheJavaNamesCallsRealBridgeMethods() throws Exception {
        // Matches both the call('Name' and the OSRUN.Name forms; group 1 is the method name, so
        // OSRUN.GetNOTEBODY( gives GetNOTEBODY.
        Pattern calls = Pattern.compile("(?:call\\('|OSRUN\\.)(\\w+)");
        Set<String> made = new HashSet<>();
        for (String name : NAMED) {
            String page = read(name + ".html");
            assertTrue(name, page.contains("<script src=\"common.js\"></script>"));
            Matcher m = calls.matcher(page);
            while (m.find()) {
                // Collects page-and-method pairs for the required-call check further down.
                made.add(name + " " + m.group(1));
                boolean bound = false;
                // A method counts only if it carries @JavascriptInterface, because the Android
                // WebView exposes only annotated methods to pages.
                for (Method method : JSRunClass.class.getMethods()) {
                    bound |= method.getName().equals(m.group(1)) && method.isAnnotationPresent(JavascriptInterface.class);
                }
                assertTrue(name + " calls " + m.group(1), bound);
            }
        }
        // Calls these pages must make, so dropping one from its page fails here.
        for (String call : new String[] {"LOCATION onCodeSc", "IndexOS OpenNewPage", "IndexOS GetDepVIDListRun",
                "IndexOS GetDepLAListRun", "IndexOS GetClassListRun", "LOCATIONVIEW GetATTENDLISTRun",
                "LOCATIONOTHERVIEW GetDriversByDepRun", "NOTICE GetDataRun", "NOTICE GetBASEDEPDataRun",
                "NOTICE UPLOADPICRun", "NOTICE GetPICFILE", "NOTICE SaveDataRun", "NOTICE GetNOTEBODY",
                "OpenPage GetSCHOOLDataRun", "OpenPage GetCLASSDataRun"}) {
            assertTrue(call, made.contains(call));
        }
        for (String name : NAMED) {
            // In an inline handler a button's own members come first: form() or remove() there is the button's.
            assertFalse(name, read(name + ".html").matches("(?s).*on\\w+=\"[^\"]*(?<![.\\w])(form|remove)\\(.*"));
        }
        for (String name : new String[] {"IndexOS", "NOTICE"}) {
            // A notice's memo goes in as markup, so a picture in it shows; its title stays text.
            assertTrue(name, read(name + ".html").contains("'：'; }, [],\n      function (r) { return OSRUN.GetNOTEBODY("));
        }
        // common.js must add row markup with insertAdjacentHTML when a row formatter is given.
        assertTrue(read("common.js").contains("if (html) { line.insertAdjacentHTML('beforeend', html(row)); }"));
        // The STARTTIME and ENDTIME inputs must both carry readonly, in that order on the page.
        assertTrue(read("LOCATIONVIEW.html").matches("(?s).*id=\"STARTTIME\"[^>]* readonly .*id=\"ENDTIME\"[^>]* readonly .*"));
    }

    @Test
    public void pagesDefineTheCallbacksOfTheirRequests() throws Exception {
        String[][] pageCallbacks = {{"LOGINV1", "SetView"}, {"IndexOS", "LoadIndexData", "LoadDepList"},
                {"LOCATION", "LoadDriversByUserAll", "showbtt"}, {"LOCATIONEVE1", "LoadGetAlarmTrackCWork"},
                {"LOCATIONEVE2", "LoadGetAlarmTrackOther"},
                {"LOCATIONVIEW", "LoadDriversByUser", "SetTime", "viewPU", "LoadGPS", "RunSetOk", "LoadVIDINFO",
                        "LoadGetAlarmTrackCWork"},
                {"LOCATIONSUB", "LoadLOOKUSER", "reload", "LoadAdminINFO"},
                {"LOCATIONOTHERVIEW", "LoadDriversByUserAll", "LoadDriversByDep"},
                {"LOCATIONVIEWLA", "LoadDriversByUser"}, {"LOCATIONDRV", "LoadDriversByDepAll"},
                {"LOCATIONLADRV", "LoadDriversByDepAll"}, {"LOCATIONVDR", "LoadVIDINFO"},
                {"LOCATIONRPT", "LoadGetAlarmTrackCWork"}, {"LOCATIONRPTSUB", "LoadGetAlarmTrackCWork"},
                {"IDCARDADDMenu", "OnServerCheckDone", "RunCheck", "GetCheckTypeListData"},
                {"IDCARDADD", "LoadGroupL2Data", "LoadGroupL3Data", "LoadGroupL4Data", "LoadGroupL5Data"},
                {"NOTICE", "RunLoad", "LoadBASEDEPDataData", "LoadPicData", "OnBackWeb"},
                {"OpenPage", "LoadSCHOOLData", "LoadCLASSDATA"}};
        assertTrue(read("common.js").contains("function showError()"));
        for (String[] entry : pageCallbacks) {
            String page = read(entry[0] + ".html");
            for (int i = 1; i < entry.length; i++) {
                assertTrue(entry[0] + " " + entry[i], page.contains("function " + entry[i] + "("));
            }
        }
    }
}
