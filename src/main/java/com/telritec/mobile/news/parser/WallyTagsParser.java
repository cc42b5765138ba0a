package com.telritec.mobile.news.parser;

import android.os.Bundle;

import com.telritec.mobile.common.interfaces.IParser;
import com.telritec.mobile.news.entity.WallyTagsInfo;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

/**
 * Parses the WallyTags answer of one ad request (DFP unit id and targeting, or NuggAd script).
 * <p>
 * Format: one UTF-8 JSON object: {@code {"return_code":0,"error_message":"",
 * "unit_id":"/1234/vdn/android/index","targeting":{"pos":"hp_banniere","edition":"smart"},
 * "nuggad":{"content":"...","style":"..."}}}. "return_code" 0 to 99 is a success (see
 * {@link WallyTagsInfo#isValid()}); "targeting" becomes the extras Bundle (string values);
 * "unit_id", "targeting" and "nuggad" may be absent. No dates.
 * <p>
 * The parser keeps its result: {@link #getResult()} is null until an answer was parsed or an
 * error recorded with {@link #onParseError(Exception)}, which marks the result RETURN_NOTJSON.
 */
public class WallyTagsParser implements IParser<WallyTagsInfo> {

    private static final String TAG = WallyTagsParser.class.getSimpleName();

    private WallyTagsInfo mResult = null;

    @Override
    public WallyTagsInfo parse(InputStream in) throws Exception {
        Answer answer = new Gson().fromJson(new InputStreamReader(in, "UTF-8"), Answer.class);

        // An empty answer parses nothing: the caller records the error.
        if (answer == null) {
            return null;
        }

        WallyTagsInfo wallyTagsInfo = new WallyTagsInfo();
        wallyTagsInfo.setReturnCode(answer.mReturnCode);
        wallyTagsInfo.setErrorMessage(answer.mErrorMessage);
        wallyTagsInfo.setUnitId(answer.mUnitId);

        if (answer.mTargeting != null) {
            Bundle extras = new Bundle();
            for (Map.Entry<String, String> entry : answer.mTargeting.entrySet()) {
                extras.putString(entry.getKey(), entry.getValue());
            }
            wallyTagsInfo.setExtras(extras);
        }

        if (answer.mNuggAd != null) {
            wallyTagsInfo.setNuggAdContent(answer.mNuggAd.mContent);
            wallyTagsInfo.setNuggAdStyle(answer.mNuggAd.mStyle);
        }

        mResult = wallyTagsInfo;
        return wallyTagsInfo;
    }

    /**
     * Records a failed download or parse: the result becomes invalid (RETURN_NOTJSON) with the
     * exception's message.
     */
    public void onParseError(Exception exception) {
        if (mResult == null) {
            mResult = new WallyTagsInfo();
        }
        mResult.setReturnCode(WallyTagsInfo.RETURN_NOTJSON);
        mResult.setErrorMessage(exception.getMessage());
    }

    /**
     * @return the parsed answer, the recorded failure, or null when nothing was parsed (e.g.
     * offline): never a fresh result that would count as valid.
     */
    public WallyTagsInfo getResult() {
        return mResult;
    }

    /**
     * The JSON answer.
     */
    private static class Answer {
        @SerializedName("return_code")
        private int mReturnCode;

        @SerializedName("error_message")
        private String mErrorMessage;

        @SerializedName("unit_id")
        private String mUnitId;

        @SerializedName("targeting")
        private Map<String, String> mTargeting;

        @SerializedName("nuggad")
        private NuggAd mNuggAd;
    }

    private static class NuggAd {
        @SerializedName("content")
        private String mContent;

        @SerializedName("style")
        private String mStyle;
    }
}
