/*
 * Robolectric tests for the extension filters and the loading dialog. The shader test flattens
 * each filter into the filters that draw, using `drawing`, which reads private fields through
 * `field`. It validates each vertex and fragment shader by running the external glslangValidator
 * command, then checks that every varying the fragment shader declares is assigned in its vertex
 * shader. The dialog test shows the dialog and checks that it cannot be cancelled, its rotation
 * and its running animation.
 */
package jp.co.cyberagent.android.gpuimage.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.cyberagent.android.gpuimage.R;
import jp.co.cyberagent.android.gpuimage.colorGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

@RunWith(RobolectricTestRunner.class)
public class GPUImageExtensionTest {

    /**
     * Uses getDeclaredField, so it finds only fields declared on `type` itself, not inherited
     * ones, and throws when the name is absent.
     */
    private static Object field(Class<?> type, Object object, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    /** The filters that draw: groups opened, colorGroup's own list too. */
    @SuppressWarnings("unchecked")
    private static void drawing(GPUImageFilter filter, List<GPUImageFilter> into) throws Exception {
        if (filter instanceof GPUImageFilterGroup) {
            // Merged filters are added as they are, without recursing into them.
            into.addAll(((GPUImageFilterGroup) filter).getMergedFilters());
        } else if (filter instanceof colorGroup) {
            // Recursing here means a colorGroup that holds groups is flattened all the way down.
            for (GPUImageFilter inner : (List<GPUImageFilter>) field(colorGroup.class, filter, "filters")) {
                drawing(inner, into);
            }
        } else {
            into.add(filter);
        }
    }

    private static void compile(String source, String stage) throws Exception {
        // glslangValidator chooses the shader stage from the file extension, so the suffix must be
        // "vert" or "frag".
        File file = File.createTempFile("shader", "." + stage);
        // The version line makes the validator check the source as GLSL ES 1.00.
        Files.write(file.toPath(), ("#version 100\n" + source).getBytes());
        Process process = new ProcessBuilder("glslangValidator", file.getPath()).redirectErrorStream(true).start();
        // The merged output is read before waitFor, so a full pipe cannot stall the process.
        String output = new String(process.getInputStream().readAllBytes());
        int exitCode = process.waitFor();
        file.delete();
        assertEquals(source + "\n" + output, 0, exitCode);
    }

    @Test
    public void everyShaderCompilesAndItsVaryingsAreWritten() throws Exception {
        List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();
        for (GPUImageFilter filter : Arrays.asList(new blackAndWhiteFilter(24f), new colorFilter(6f),
                new GPUImageCannyEdgeDetectionFilter(), new GPUImageRGBClosingFilter(1), new GPUImageRGBClosingFilter(2),
                new GPUImageRGBClosingFilter(3), new GPUImageRGBClosingFilter(4), new GPUImageRGBClosingFilter(6),
                new GPUImageFastAdaptiveThresholdFilter(2f), new GPUImageFastDocumentFilter(2f))) {
            drawing(filter, filters);
        }
        // Pins the flattened total at 36, so a change in how any filter groups its passes fails
        // here first.
        assertEquals(4 + 5 + 5 + 5 * 4 + 1 + 1, filters.size());
        // For "varying highp vec2 textureCoordinate;", the optional precision word ending in p is
        // skipped and group 1 captures textureCoordinate.
        Pattern varying = Pattern.compile("varying\\s+(?:\\w+p\\s+)?\\w+\\s+(\\w+)\\s*;");
        for (GPUImageFilter filter : filters) {
            String vertex = (String) field(GPUImageFilter.class, filter, "vertexShader");
            String fragment = (String) field(GPUImageFilter.class, filter, "fragmentShader");
            compile(vertex, "vert");
            compile(fragment, "frag");
            Matcher read = varying.matcher(fragment);
            while (read.find()) {
                // "(?s)" lets ".*" span lines, and "=[^=]" demands an assignment, so a "=="
                // comparison does not count as a write.
                assertTrue(read.group(1) + " is not written by\n" + vertex,
                        vertex.matches("(?s).*\\b" + read.group(1) + "\\s*=[^=].*"));
            }
        }
    }

    @Test
    public void createLoadingDialogShowsTheTurnedAnimatedView() {
        // setup() takes the activity through create, start and resume, so the dialog has a live
        // window to show in.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = GPUImageWrapper.createLoadingDialog(activity, 90);
        dialog.show();
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(90f, dialog.findViewById(R.id.dialog_view).getRotation(), 0f);
        assertNotNull(dialog.findViewById(R.id.img).getAnimation());
    }
}
