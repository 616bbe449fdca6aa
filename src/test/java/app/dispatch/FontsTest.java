/*
 * Checks how fonts are picked and how typefaces are created through CallbackDispatcher and
 * FontCompat, running under Robolectric. pickBestMatch chooses among FontEntry objects for a
 * requested style, using a DispatchHandler as the scorer. createFromFontInfo builds a Typeface
 * from a resource family, stores it in FontCompat.cache under the key from createCacheKey, and
 * maps the typeface's native instance back to the family. The CallbackDispatcher creators build
 * typefaces from URIs, streams and resources and must leave the cache directory empty.
 */
package app.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;

import app.dispatch2.DispatchHandler;
import com.ralranor.norsanix.R;
import font.FontEntry;
import fontprovider.FontInfo;
import fonts.FontCompat;
import res.FontFamilyEntry;
import res.FontFileEntry;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FontsTest {
    /**
     * Supplies the resources, the files directory for the written font, and the cache directory
     * that is checked for leftover files.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pickBestMatchPrefersWeightOverItalic() {
        FontEntry italic600 = new FontEntry(600, true);
        FontEntry upright700 = new FontEntry(700, false);
        FontEntry italic700 = new FontEntry(700, true);
        DispatchHandler scorer = new DispatchHandler(14);
        // Style 3 (bold italic in Typeface terms) picks the upright 700 over the italic 600, so
        // weight counts before the italic flag; the next call shows italic then breaks a tie
        // between two 700 weights.
        assertSame(upright700, CallbackDispatcher.pickBestMatch(new Object[] {italic600, upright700}, 3, scorer));
        assertSame(italic700, CallbackDispatcher.pickBestMatch(new Object[] {upright700, italic700}, 3, scorer));
        // A tie keeps the earlier font; no fonts give null.
        FontEntry upright400 = new FontEntry(400, false);
        // assertSame checks identity, because the two entries have equal fields and assertEquals
        // could not tell which one came back.
        assertSame(upright400, CallbackDispatcher.pickBestMatch(new Object[] {upright400, new FontEntry(400, false)}, 0, scorer));
        assertNull(CallbackDispatcher.pickBestMatch(new Object[0], 0, scorer));
    }

    @Test
    public void createFromFontInfoCachesAndRecordsTheFamily() {
        FontFamilyEntry family = new FontFamilyEntry(new FontFileEntry[] {
                new FontFileEntry("light", 300, false, R.raw.beep), new FontFileEntry("bold", 700, false, R.raw.beep)});
        // Both files use R.raw.beep, so the cache key checked below is the same whichever file the
        // call picks.
        Typeface typeface = FontCompat.impl.createFromFontInfo(context, family, context.getResources(), 1);
        assertNotNull(typeface);
        String key = FontCompat.createCacheKey(context.getResources(), R.raw.beep, 1);
        assertSame(typeface, FontCompat.cache.get(key));
        // target is read as a Map keyed by the typeface's native handle, and the value must be the
        // very family that was passed in.
        assertSame(family, ((Map) FontCompat.impl.target).get(CallbackDispatcher.getNativeInstance(typeface)));
        // An empty family has no file to choose, so creation returns null.
        assertNull(FontCompat.impl.createFromFontInfo(context, new FontFamilyEntry(new FontFileEntry[0]), context.getResources(), 0));
    }

    @Test
    public void createFromFontUriOpensTheBestFont() throws Exception {
        CallbackDispatcher impl = new CallbackDispatcher(6);
        File font = new File(context.getFilesDir(), "bold.ttf");
        // Four bytes make the bold file exist, while the regular entry's file is never created.
        Files.write(font.toPath(), new byte[] {0, 1, 0, 0});
        FontInfo[] fonts = {new FontInfo(Uri.fromFile(new File(context.getFilesDir(), "none.ttf")), 400, false),
                new FontInfo(Uri.fromFile(font), 700, false)};
        // Style 1 picks the stored bold file; style 0 picks the missing regular one, which gives null.
        assertNotNull(impl.createFromFontUri(context, fonts, 1));
        assertNull(impl.createFromFontUri(context, fonts, 0));
        assertNull(impl.createFromFontUri(context, new FontInfo[0], 0));
    }

    @Test
    public void createFromStreamAndResourcesLeaveNoTempFile() throws Exception {
        CallbackDispatcher impl = new CallbackDispatcher(6);
        assertNotNull(impl.createFromStream(context, new ByteArrayInputStream(new byte[] {0, 1, 0, 0})));
        assertNull(impl.createFromStream(context, null));
        assertNotNull(impl.createFromResources(context, context.getResources(), R.raw.beep, "beep", 0));
        assertNull(impl.createFromResources(context, context.getResources(), 0x7f7fffff, "none", 0));
        // The cache directory must be empty after stream and resource creation, including after
        // the failed resource lookup.
        assertEquals(0, context.getCacheDir().list().length);
        // A null typeface gives a native instance of 0.
        assertEquals(0L, CallbackDispatcher.getNativeInstance(null));
    }
}
