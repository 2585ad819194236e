/*
 * Pins down three rules: a string value becomes a SQL literal with its quote doubled, a SQL text
 * comes back unchanged from the JSON that JsonUtil.strToJson puts it in under "sql", and a
 * SingleLiveEvent hands a value set before anyone observes to one observer only. Robolectric
 * supplies the Android main looper that LiveData needs.
 */
package com.ixletia.manage.beauty.utils;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The rules every job's SQL and events rest on. */
@RunWith(RobolectricTestRunner.class)
public class SqlAndEventRulesTest {

    @Test
    public void sqlValueWithQuoteStaysInsideItsLiteral() {
        assertEquals("'O''Brien'", Helper.conventStringFiled("O'Brien"));
    }

    @Test
    public void sqlIsWrappedAsJsonUnderSql() {
        String sql = "select * from JYXMSZ where XMMC = 'a\"b' and BZ = 'x\\y'";
        // The statement holds both a double quote and a backslash, so it only parses back to the
        // same text if strToJson escapes both.
        assertEquals(sql, JsonParser.parseString(JsonUtil.strToJson(sql)).getAsJsonObject().get("sql").getAsString());
    }

    @Test
    public void singleLiveEventDeliversAnEarlierValueOnce() {
        SingleLiveEvent<String> event = new SingleLiveEvent<>();
        event.setValue("saved");
        List<String> got = new ArrayList<>();
        event.observe(resumedOwner(), got::add);
        // This second, equally resumed owner gets nothing, so got keeps one entry; the later
        // "again" then lands once although two observers are registered.
        event.observe(resumedOwner(), got::add);
        assertEquals(List.of("saved"), got);
        event.setValue("again");
        assertEquals(List.of("saved", "again"), got);
    }

    private static LifecycleOwner resumedOwner() {
        LifecycleOwner[] owner = new LifecycleOwner[1];
        // The array lets the registry's owner lambda refer to the owner made on the next line;
        // RESUMED makes observers active, so delivery happens at once.
        LifecycleRegistry registry = new LifecycleRegistry(() -> owner[0].getLifecycle());
        owner[0] = () -> registry;
        registry.setCurrentState(Lifecycle.State.RESUMED);
        return owner[0];
    }
}
