/*
 * Robolectric tests of how SpDatas round-trips values through the app's preferences. Strings,
 * ints, booleans, floats and longs come back as stored, and any other object is kept as its
 * toString. The type of the default passed to get picks how a value is read.
 */
package gps.synergy.speedometer.datas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpDatasTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eachTypeReadsBackAndAnotherObjectAsItsString() {
        SpDatas.save(context, "string", "km/h");
        SpDatas.save(context, "int", 10);
        SpDatas.save(context, "boolean", true);
        SpDatas.save(context, "float", 120.5f);
        SpDatas.save(context, "long", 1800000L);
        // A list is not one of the stored types, so its toString, [1, 2], is saved instead.
        SpDatas.save(context, "list", List.of(1, 2));

        assertEquals("km/h", SpDatas.get(context, "string", ""));
        assertEquals(10, SpDatas.get(context, "int", 0));
        assertEquals(true, SpDatas.get(context, "boolean", false));
        // The default's type selects the reader, so 0f reads a float and 0L reads a long.
        assertEquals(120.5f, SpDatas.get(context, "float", 0f));
        assertEquals(1800000L, SpDatas.get(context, "long", 0L));
        assertEquals("[1, 2]", SpDatas.get(context, "list", ""));
    }

    @Test
    public void defaultOfAnUnsupportedTypeReadsAsNull() {
        SpDatas.save(context, "double", 1.5);

        // A Double default matches none of the supported types, so get returns null whatever was
        // saved.
        assertNull(SpDatas.get(context, "double", 0.0));
    }
}
