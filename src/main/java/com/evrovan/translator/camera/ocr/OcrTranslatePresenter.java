/*
 * Decodes the picture behind a Uri on a background task and shows it, uploads it as JPEG for text
 * recognition, and parses the JSON reply into text lines and, outside menu mode, into grouped
 * blocks. Each line and block text is then sent to the data source for translation. Every reply,
 * whether a translation through onResult or an error through onStatus, goes through
 * renderWhenAllCounted. Once the data source has counted one reply per item, a second background
 * task paints the background patches and the translations over a copy of the bitmap. The two item
 * lists, the inherited sourceBitmap, dataSource and ready flag are the state these steps share;
 * the report methods only choose an album, menu or text event.
 */
package com.evrovan.translator.camera.ocr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.evrovan.translator.R;
import com.evrovan.translator.camera.activity.ShowPicActivity;
import com.evrovan.translator.camera.render.AutoSizeRenderer;
import com.evrovan.translator.camera.render.BaseRenderer;
import com.evrovan.translator.camera.render.LooseLineGrouper;
import com.evrovan.translator.camera.render.TextBlockGrouper;
import com.evrovan.translator.camera.render.TextRenderer;
import com.evrovan.translator.camera.report.TranslateReporter;
import com.evrovan.translator.camera.source.OfflineDataSource;
import com.evrovan.translator.camera.source.RemoteDataSource;
import com.evrovan.translator.camera.model.TextBlock;
import com.evrovan.translator.camera.model.TextContent;
import com.evrovan.translator.camera.model.TextLine;
import com.evrovan.translator.camera.trace.CameraTrace;
import com.evrovan.translator.stat.ocr.JapaneseOcrStat;
import com.evrovan.translator.utils.BitmapUtils;
import com.evrovan.translator.utils.LogUtils;
import com.evrovan.translator.utils.TranslatorNavigator;
import com.wlx.common.net.http.core.HttpResponse;
import com.wlx.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Recognizes the text of a picture, translates it and draws the translation onto the picture.
 */
class OcrTranslatePresenter extends BasePresenter {

    /**
     * The lines list is replaced by each OCR response, and openTranslatePage and the renderers
     * read it. The expected translation count in onResult is also derived from its size.
     */
    private List<TextLine> recognizedLines = new ArrayList<>();
    /**
     * Filled only outside menu mode; in menu mode it keeps its previous value, an empty list at
     * first.
     */
    private List<TextBlock> recognizedBlocks = new ArrayList<>();
    private TranslateReporter reporter;

    /**
     * Chooses the album variant of every report; otherwise handleType chooses between the menu and
     * text variants.
     */
    private boolean fromAlbum = false;
    private long createTime = System.currentTimeMillis();//耗时埋点，含上传图片数据时间

    /**
     * Read once from the launching intent and defaulting to the text type; the menu type skips
     * block grouping.
     */
    private int handleType;

    /**
     * Set again from the "lang" field of each OCR reply. It turns off the prob filter, picks the
     * loose grouper and sends translations to the remote source.
     */
    private boolean japanese = false;

    // The direction of the last translate reply (LanguageCodes), handed to the text translator.
    private int openFrom;

    /**
     * The reporter is created here, so the report methods can be called any time after
     * construction.
     */
    OcrTranslatePresenter(ShowPicActivity activity, Uri uri) {
        super(activity, uri);

        handleType = activity.getIntent().getIntExtra(ShowPicActivity.KEY_TRANSLATE_HANDLE_TYPE, ShowPicActivity.TRANSLATE_HANDLE_TYPE_TEXT);
        reporter = new TranslateReporter();
    }


    @Override
    public boolean isJapanese() {
        return japanese;
    }

    @Override
    public void openTranslatePage() {
        // The open event is reported even when there is nothing to open.
        reporter.reportOpenTranslate();

        if (CollectionUtils.isNotEmpty(recognizedLines) || CollectionUtils.isNotEmpty(recognizedBlocks)) {
            // Lines are joined with no separator between them, while each non-empty block text and
            // translation below is added after a newline.
            StringBuilder original = new StringBuilder(joinOriginal(recognizedLines));
            StringBuilder translated = new StringBuilder(joinTranslated(recognizedLines));

            for (int i = 0; i < recognizedBlocks.size(); i++) {
                TextBlock block = recognizedBlocks.get(i);

                String blockText = block.getText();
                if (!TextUtils.isEmpty(blockText)) {
                    original.append('\n').append(blockText);

                }

                String blockTranslation = block.getTranslation();
                if (!TextUtils.isEmpty(blockTranslation)) {
                    translated.append('\n').append(blockTranslation);
                }

            }

            // The direction of the last matching line reply goes with the two texts, so the text
            // translator opens in the same language pair.
            TranslatorNavigator.openTranslator(activity.getContext(), 3,
                    original.toString(), translated.toString(), openFrom);
        }
    }

    @Override
    public void recognize(Uri uri) {
        recognizeImage(uri);
    }

    @Override
    public void reportResultAction() {
        reporter.reportResultAction();
    }

    @Override
    public void setFromAlbum(boolean isFromAlbum) {
        this.fromAlbum = isFromAlbum;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void reportShow() {
        if (fromAlbum) {
            reporter.reportShowFromAlbum();
        } else {
            if (this.handleType == ShowPicActivity.TRANSLATE_HANDLE_TYPE_MENU)
                reporter.reportShowMenuType();
            else
                reporter.reportShowTextType();
        }
    }

    @Override
    public void reportDuration() {
        // Milliseconds since this presenter was built, sent as a decimal string.
        long time = System.currentTimeMillis() - createTime;

        if (fromAlbum) {
            reporter.reportDurationFromAlbum(time + "");
        } else {
            if (this.handleType == ShowPicActivity.TRANSLATE_HANDLE_TYPE_MENU)
                reporter.reportDurationMenuType((time + ""));
            else
                reporter.reportDurationTextType((time + ""));
        }
    }

    @Override
    public void reportFinish() {
        if (fromAlbum) {
            reporter.reportFinishFromAlbum();
        } else {
            if (this.handleType == ShowPicActivity.TRANSLATE_HANDLE_TYPE_MENU)
                reporter.reportFinishMenuType();
            else
                reporter.reportFinishTextType();
        }
    }

    /**
     * Returns the lines in reply order, dropping low-confidence lines for non-Japanese replies. A
     * missing or malformed frame or textcolor throws, and handleOcrResponse's catch turns that
     * into the no-text error.
     */
    private List<TextLine> parseLines(JSONArray lineArray, boolean isJapanese) throws JSONException {
        List<TextLine> lines = new ArrayList<>();

        for (int i = 0; i < lineArray.length(); i++) {
            Log.d(tag, "ocr line: " + lineArray.length());
            // Each element is re-parsed from its string form, so it must be a JSON object or its
            // text.
            JSONObject lineItem = new JSONObject(lineArray.get(i).toString());
            String content = lineItem.optString("content");
            String prob = lineItem.optString("prob");
            if (!TextUtils.isEmpty(prob) && !isJapanese) {
                // Only the first five characters are parsed. For example "0.74321" becomes
                // "0.743", which is below 0.75 and dropped, while "0.8" is kept.
                if (prob.length() > 5) {
                    prob = prob.substring(0, 5);
                }
                // A prob that is not a number throws NumberFormatException out of parseLines.
                Float probValue = Float.valueOf(prob);
                if (probValue.floatValue() < 0.75) {
                    //阈值小于0.75则过滤掉
                    Log.d(tag, "阈值小于0.75，probValue" + probValue);
                    continue;
                }
            }

            int textColor = parseTextColor(lineItem);
            String background = lineItem.optString("background");

            ArrayList<Point> frame = parseFrame(lineItem);

            TextLine line = new TextLine();
            line.setText(content);
            line.setTextColor(textColor);
            line.setImageData(background);
            line.setCorners(frame);

            lines.add(line);
        }

        return lines;
    }

    @NonNull
    private ArrayList<Point> parseFrame(JSONObject lineItem) throws JSONException {
        // Needs at least four "a,b" entries. A missing frame array or a shorter one throws, so the
        // whole reply is rejected.
        JSONArray frameArray = lineItem.optJSONArray("frame");

        ArrayList<Point> frame = new ArrayList<>(4);

        for (int j = 0; j < 4; j++) {
            String[] strings = frameArray.get(j).toString().split(",");
            // The first number of each "a,b" pair becomes Point.x and the second Point.y.
            int x = Integer.valueOf(strings[0]);
            int y = Integer.valueOf(strings[1]);
            // Points keep the reply's order; drawLine treats them only through the line's corner
            // fields that setCorners fills.
            frame.add(new Point(x, y));
        }
        return frame;
    }

    /**
     * "textcolor" must hold at least three comma-separated integers. An empty string splits to one
     * empty piece, and Integer.valueOf throws on it.
     */
    private int parseTextColor(JSONObject lineItem) {
        String textColorStr = lineItem.optString("textcolor");
        String[] rgb = textColorStr.split(",");
        int red = Integer.valueOf(rgb[0]);
        int green = Integer.valueOf(rgb[1]);
        int blue = Integer.valueOf(rgb[2]);
        // The first number is passed as blue and the third as red. For example "10,20,30" gives
        // Color.rgb(30, 20, 10).
        return Color.rgb(blue, green, red);
    }

    /**
     * Empty and null texts are skipped.
     */
    private String joinOriginal(List<TextLine> lines) {
        StringBuilder builder = new StringBuilder();
        String result = "";
        try {
            int num = 0;
            for (int i = 0; i < lines.size(); i++) {
                String line = lines.get(i).getText();
                if (!TextUtils.isEmpty(line)) {
                    num++;
                    builder.append(line);
                }
            }
            result = builder.toString();
            // The trailing newline is removed only when exactly one line had text. For example a
            // single "Hello\n" becomes "Hello", while two lines keep their newlines.
            if (num == 1 && result.endsWith("\n")) {
                result = result.substring(0, result.length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Each translation is trimmed before joining. A null translation throws on trim, and the catch
     * returns only what was joined before that line.
     */
    private String joinTranslated(List<TextLine> lines) {
        StringBuilder builder = new StringBuilder();
        try {
            for (int i = 0; i < lines.size(); i++) {
                String line = lines.get(i).getTranslation().trim();
                if (!TextUtils.isEmpty(line)) {
                    builder.append(line);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.toString();
    }


    private void recognizeImage(final Uri uri) {
        new AsyncTask<Void, Bitmap, HttpResponse<String>>() {

            @Override
            protected void onPreExecute() {
                // Loading stays visible through the upload and until a result or error replaces
                // it.
                activity.showLoading();
            }

            @Override
            protected HttpResponse<String> doInBackground(Void... params) {
                return recognizeText(params);
            }

            protected HttpResponse<String> recognizeText(Void[] params) {
                try {
                    // OCR timing starts before decoding, so decode and upload time are included.
                    CameraTrace.getInstance().setStartOcrTime(System.currentTimeMillis());
                    int viewHeight = activity.getImageHeight();
                    // The decoded bitmap is kept as sourceBitmap, which renderTranslation later
                    // draws over.
                    sourceBitmap = BitmapUtils.decodeUri(uri, viewHeight, activity.getContentResolver());
                    if (sourceBitmap != null) {
                        // The picture is shown before the upload, so the user sees it while
                        // recognition runs.
                        publishProgress(sourceBitmap);
                        byte[] bytes = compressToJpeg(sourceBitmap);
                        if (bytes != null && bytes.length > 0) {
                            String urlStr = "https://ocr.example/reventondc/v5/ocr/json";
                            return uploadImage(urlStr, bytes);
                        }
                    }
                } catch (Throwable t) {
                    LogUtils.error(tag, t.toString());
                }
                // Null means decode, compression or upload failed or threw; handleOcrResponse
                // shows the no-text error for it.
                return null;
            }

            @Override
            protected void onProgressUpdate(Bitmap... values) {
                Bitmap bmp = values[0];
                showProgress(bmp);
            }

            protected void showProgress(Bitmap... values) {
                Bitmap bmp = values[0];
                // If the screen is already going away, the bitmap is recycled instead of being set
                // on a dead view.
                if (activity.isFinishOrDestroy()) {
                    BitmapUtils.recycle(bmp);
                } else {
                    if (bmp != null && !bmp.isRecycled()) {
                        activity.setImageBitmap(bmp);
                    }
                }
            }

            @Override
            protected void onPostExecute(HttpResponse<String> response) {
                handleOcrResponse(response);
            }

            protected void handleOcrResponse(HttpResponse<String> response) {
                // When the activity is finishing, the reply is dropped with no message.
                if (!activity.isFinishOrDestroy()) {
                    if (response != null) {
                        try {
                            JSONObject topLevelObj = new JSONObject(response.getBody());
                            JSONArray lineArray = topLevelObj.optJSONArray("result");

                            String success = topLevelObj.optString("success");

                            String lang = topLevelObj.optString("lang");
                            japanese = "JP".equals(lang);

                            // Both a "result" array and success equal to "1" are required;
                            // anything else falls through to the no-text error below.
                            if (lineArray != null && success.equals("1")) {

                                // The reply's "direction" is kept in the inherited orientation
                                // field before the lines are parsed.
                                orientation = topLevelObj.optInt("direction");

                                List<TextLine> lines = parseLines(lineArray, japanese);
                                // The lines are assigned before grouping, so blocks and lines
                                // describe the same reply.
                                recognizedLines = lines;
                                if (handleType != ShowPicActivity.TRANSLATE_HANDLE_TYPE_MENU) {
                                    TextBlockGrouper grouper;
                                    if (japanese) {
                                        grouper = new LooseLineGrouper();
                                    } else {
                                        grouper = new TextBlockGrouper();
                                    }

                                    recognizedBlocks = grouper.groupTextBlocks(lines);
                                }

                                if (japanese) {
                                    new JapaneseOcrStat().onJapaneseRecognized();
                                }

                                // Both lists must be assigned before any translation is requested,
                                // because onResult compares the callback count with their
                                // combined size.
                                CameraTrace.getInstance().setEndOcrTime(System.currentTimeMillis());
                                CameraTrace.getInstance().setStartTranslateTime(System.currentTimeMillis());
                                // Lines are sent before blocks, and every item is sent separately,
                                // even when two share the same text.
                                addTexts(recognizedLines);
                                addTexts(recognizedBlocks);
                                // With nothing to translate no reply comes: this shows the no-text error.
                                renderWhenAllCounted();

                                // Returning here skips the error below; every failure path reaches
                                // it instead.
                                return;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Shown for a null response, a rejected reply and any parse exception.
                    activity.showErr(R.string.no_found_text);
                    LogUtils.debug(tag, "take pic,  on post bitmap error");
                }
            }
        }.execute();
    }

    /**
     * Null or empty lists send nothing.
     */
    private void addTexts(List<? extends TextContent> textBlocks) {
        if (textBlocks != null && textBlocks.size() > 0) {
            for (TextContent content : textBlocks) {
				if(japanese) {
					// Japanese text goes only through the remote source: an offline source is
					// swapped for a remote one on the first Japanese item, and later items reuse
					// it.
					if(dataSource instanceof OfflineDataSource) {
						dataSource = new RemoteDataSource(this);
					}
					// Japanese items use the two-argument translate with true; other items use the
					// one-argument form.
					dataSource.translate(content.getText(), true);
					new JapaneseOcrStat().onJapaneseTranslated();
				} else {
					dataSource.translate(content.getText());
				}
            }
        }
    }


    /**
     * A missing or recycled bitmap, or a result with no lines and no blocks, shows the no-text
     * error without starting a task.
     */
    private void renderTranslation(final Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled() || (CollectionUtils.isEmpty(recognizedLines) && CollectionUtils.isEmpty(recognizedBlocks))) {
            activity.showErr(R.string.no_found_text);
            return;
        }

        new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected void onPreExecute() {
                activity.showLoading();
            }

            @Override
            protected Bitmap doInBackground(Void... params) {
                return renderInBackground(params);
            }

            protected Bitmap renderInBackground(Void[] params) {
                Bitmap result = null;
                try {
                    // If no item came back translated, this returns null and onRendered shows
                    // camera_translate_invalid.
                    if (!hasTranslation()) {
                        return null;
                    }

                    CameraTrace.getInstance().setStartDrawTime(System.currentTimeMillis());
                    // Drawing runs off the main thread. An exception in it leaves result null,
                    // which onRendered reports as an invalid translation.
                    result = renderOverlay(bitmap, recognizedLines, recognizedBlocks);
                    CameraTrace.getInstance().setEndDrawTime(System.currentTimeMillis());
                } catch (Throwable t) {
                    LogUtils.error(tag, t.toString());
                }

                LogUtils.debug(tag, "take pic decode&save end");
                return result;
            }


            @Override
            protected void onPostExecute(Bitmap result) {
                onRendered(result);
            }

            protected void onRendered(Bitmap result) {
                if (activity.isFinishOrDestroy()) {
                    // A result produced after the activity finished is recycled so it is not
                    // leaked.
                    BitmapUtils.recycle(result);
                } else {
                    if (result == null) {
                        activity.showErr(R.string.camera_translate_invalid);
                    } else if (result.isRecycled()) {
                        activity.showErr(R.string.no_found_text);
                    } else {
                        // Only the first good result is copied into translatedBitmap; later
                        // renders still show on screen but leave that copy alone.
                        if (translatedBitmap == null || translatedBitmap.isRecycled()) {
                            translatedBitmap = Bitmap.createBitmap(result);
                        }
                        activity.setImageBitmap(result);
                        activity.showResult();
                    }

                    // The trace is printed after a result or an error is shown, but not when the
                    // activity was finishing.
                    CameraTrace.printTrace();
                }
            }
        }.execute();
    }

    private boolean hasTranslation() {
        // True if at least one line or block has a translation, whichever list it is in.
        return anyTranslated(recognizedLines) || anyTranslated(recognizedBlocks);
    }

    private boolean anyTranslated(List<? extends TextContent> items) {
        for (TextContent item : items) {
            if (item.isTranslated()) {
                return true;
            }
        }

        return false;
    }


    /**
     * The list parameters shadow the fields with the same values.
     */
    private Bitmap renderOverlay(Bitmap bitmap, List<TextLine> recognizedLines, List<TextBlock> recognizedBlocks) {
        Bitmap result = null;
        try {

            boolean hasRotation = hasRotation();
            if (hasRotation) {
                // A rotated picture is turned back by the negative angle, so the reply's corner
                // points and the drawn text line up upright. The second rotation below restores
                // the original orientation.
                result = BitmapUtils.rotate(-1 * getDegrees(), bitmap);
            } else {
                // The unrotated path draws on a mutable ARGB_8888 copy, so sourceBitmap itself is
                // never painted on.
                result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();

            Rect outerRegion = new Rect(0, 0, result.getWidth(), result.getHeight());
            // Both renderers get the same combined list of lines and blocks together with the full
            // bitmap bounds.
            List<TextContent> allItems = new ArrayList<>(recognizedLines.size() + recognizedBlocks.size());

            allItems.addAll(recognizedLines);
            allItems.addAll(recognizedBlocks);

            BaseRenderer lineRenderer = new TextRenderer(outerRegion, allItems);
            AutoSizeRenderer blockRenderer = new AutoSizeRenderer(outerRegion, allItems);

            if (CollectionUtils.isNotEmpty(recognizedLines)) {
                // All patches of a group are painted before any of its text, so the text lies over
                // them. drawLine also stores each line's matrix and patch size before the renderer
                // draws that line.
                drawItems(paint, canvas, recognizedLines);
                for (TextLine line : recognizedLines) {
                    lineRenderer.drawLine(paint, canvas, line);
                }
            }

            if (CollectionUtils.isNotEmpty(recognizedBlocks)) {
                drawItems(paint, canvas, recognizedBlocks);
                for (TextBlock block : recognizedBlocks) {
                    blockRenderer.drawBlock(paint, canvas, block);
                }
            }

            if (hasRotation) {
                result = BitmapUtils.rotate(getDegrees(), result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On an exception the partly drawn bitmap is still returned, possibly still in its
        // counter-rotated form.
        return result;
    }


    /**
     * Blocks have no patch of their own; the patches of their member lines are painted instead.
     */
    private void drawItems(Paint paint, Canvas canvas, List<? extends TextContent> items) {
        for (TextContent item : items) {
            if (item instanceof TextLine) {
                drawLine(paint, canvas, (TextLine) item);
            } else if (item instanceof TextBlock) {

                List<TextLine> lines = ((TextBlock) item).getLines();
                if (!CollectionUtils.isEmpty(lines)) {
                    for (TextLine line : lines) {
                        drawLine(paint, canvas, line);
                    }
                }
            }
        }
    }


    /**
     * Lines without background image data are skipped and get no matrix or patch size.
     */
    private void drawLine(Paint paint, Canvas canvas, TextLine line) {
        if (!TextUtils.isEmpty(line.getImageData())) {
            // The background is a Base64 picture decoded with default flags.
            byte[] decodebyte = Base64.decode(line.getImageData(), 0);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decodebyte, 0, decodebyte.length);

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            line.setPatchWidth(width);
            line.setPatchHeight(height);

            float[] src = {line.topLeft.x, line.topLeft.y, // 左上角
                    line.topLeft.x + width, line.topLeft.y, // 右上角
                    line.topLeft.x + width, line.topLeft.y + height, // 右下角
                    line.topLeft.x, line.topLeft.y + height}; // 左下角
            float[] dst = {line.topLeft.x, line.topLeft.y, line.topRight.x, line.topRight.y, line.bottomRight.x, line.bottomRight.y, line.bottomLeft.x, line.bottomLeft.y};
            Matrix matrix = new Matrix();
            // Maps the patch rectangle placed at topLeft onto the four detected corners. For
            // example a 100x20 patch at (10,10) spans (10,10), (110,10), (110,30), (10,30), and
            // each of these is sent to the matching corner, so a tilted line gets a tilted patch.
            matrix.setPolyToPoly(src, 0, dst, 0, 4);

            // Saving and restoring the canvas keeps this matrix from skewing later patches and
            // text.
            int saveCount = canvas.save();
            canvas.concat(matrix);
            canvas.drawBitmap(bitmap, line.topLeft.x, line.topLeft.y, paint);
            canvas.restoreToCount(saveCount);

            // The line keeps the matrix that placed its patch.
            line.setMatrix(matrix);

        }
    }

    @Override
    public void onResult(String translation, String text, String originText, int language) {
        // One reply can update items in both lists when their texts match.
        updateItems(recognizedLines, translation, text, originText, language);
        updateItems(recognizedBlocks, translation, text, originText, language);
        renderWhenAllCounted();
    }

    // A failed or unparsed reply is counted by the source too, so it also ends the wait.
    private void renderWhenAllCounted() {
        // For example, 3 lines and 1 block expect 4 counted replies; rendering starts only at the
        // fourth.
        int expected = recognizedLines.size() + recognizedBlocks.size();
        if (dataSource.getState() == expected) {
            // Ready becomes true only here, and resetting the source clears its count so that
            // later replies start counting again.
            ready = true;
            dataSource.reset();
            CameraTrace.getInstance().setEndTranslateTime(System.currentTimeMillis());
            renderTranslation(sourceBitmap);
        }
    }

    private void updateItems(List<? extends TextContent> items,
                             String translation,
                             String text,
                             String originText,
                             int language) {
        for (int i = 0; i < items.size(); i++) {
            TextContent item = items.get(i);
            // Items are matched by trimmed content against the text and originText arguments, and
            // they receive the translation. Every matching item is updated, duplicates included.
            if (item.getText().trim().equals(text.trim()) ||
                    item.getText().trim().equals(originText.trim())) {
                item.setTranslation(translation);

                // The direction is taken only from replies that match a line, never a block.
                if (item instanceof TextLine) {
                    openFrom = language;
                }
            }
        }
    }

    @Override
    public void onStatus(int statusId) {
        // The error is shown at once, but the reply still counts toward the total, so rendering
        // can go on with whatever translations did arrive.
        activity.showErr(R.string.translate_error);
        renderWhenAllCounted();
    }

}
