/*
 * Turns a SeedlingCardEvent into UTF-8 JSON bytes and back. Encoding asks the codec registered for
 * ConvertData.class to build the card's JSONObject, then adds "action" and "param" to it. Decoding
 * parses the bytes, lifts six listed entries from "param" to the top level, and hands the whole
 * object to that same codec to rebuild the card. Decode errors are rethrown unchecked through
 * sneakyThrow, while encode declares JSONException.
 */
package app.seedling.codec;

import com.oplus.pantanal.seedling.bean.SeedlingCard;
import com.oplus.pantanal.seedling.util.Logger;

import seedling.card.SeedlingCardEvent;

import org.json.JSONException;
import org.json.JSONObject;

public final class SeedlingCardCodec implements Codec {
    @Override
    public final Object encode(Object value) throws JSONException {
        SeedlingCardEvent data = (SeedlingCardEvent) value;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(data, "data");
        Logger logger = Logger.INSTANCE;
        StringBuilder sb = new StringBuilder();
        sb.append("encodeSeedlingCardEvent card=");
        sb.append(data.card);
        logger.i("SEEDLING_SUPPORT_SDK(2000013)", sb.toString());
        // getCodec is static, so calling it through the INSTANCE field raises no
        // NullPointerException. The result is cast to JSONObject, so that codec's encode must
        // return one.
        JSONObject jsonObj = (JSONObject) CodecRegistry.INSTANCE.getCodec(ConvertData.class).encode(data.card);
        jsonObj.put("action", data.action);
        jsonObj.put("param", data.params);
        String jsonString = jsonObj.toString();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(jsonString, "jsonObj.toString()");
        byte[] bytes = jsonString.getBytes(kotlin.text.Charsets.UTF_8);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
        return bytes;
    }

    @Override
    public final Object decode(Object data) {
        try {
            byte[] bytes = (byte[]) data;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bytes, "data");
            Logger logger = Logger.INSTANCE;
            StringBuilder sb = new StringBuilder();
            sb.append("use json to decode,size = ");
            sb.append(bytes.length);
            logger.i("SEEDLING_SUPPORT_SDK(2000013)", sb.toString());
            JSONObject cardJson = new JSONObject(new String(bytes, kotlin.text.Charsets.UTF_8));
            // optInt yields 0 when "action" is missing or cannot be read as a number, so such
            // payloads decode with action 0.
            int action = cardJson.optInt("action");
            logger.i("SEEDLING_SUPPORT_SDK(2000013)", kotlin.jvm.internal.Intrinsics.stringPlus("card = ", cardJson));
            logger.i("SEEDLING_SUPPORT_SDK(2000013)", kotlin.jvm.internal.Intrinsics.stringPlus("action = ", Integer.valueOf(action)));
            // getJSONObject throws if "param" exists but is not an object, and the catch rethrows
            // that error. When "param" is absent, an empty object is used instead.
            JSONObject paramJson = cardJson.has("param") ? cardJson.getJSONObject("param") : new JSONObject();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(paramJson, "param");
            String[] copiedKeys = {"service_id", "card_create_type", "card_size", "seedling_entrance", "page_id", "upk_version_code"};
            // The bound 6 equals the array length. Each listed key found in param is copied onto
            // the top level, overwriting any top-level entry with the same name. For example,
            // {"action":2,"param":{"card_size":4}} gives action 2 and adds "card_size":4 at the
            // top level.
            for (int i = 0; i < 6; i++) {
                String key = copiedKeys[i];
                if (paramJson.has(key)) {
                    cardJson.put(key, paramJson.opt(key));
                    Logger keyLogger = Logger.INSTANCE;
                    String tag = "SEEDLING_SUPPORT_SDK(2000013)";
                    StringBuilder keyLine = new StringBuilder();
                    keyLine.append(key);
                    keyLine.append(" = ");
                    keyLine.append(paramJson.opt(key));
                    keyLogger.i(tag, keyLine.toString());
                }
            }
            // The card is built from cardJson as it stands now, so the copies above must happen
            // before this call.
            SeedlingCard card = (SeedlingCard) CodecRegistry.INSTANCE.getCodec(ConvertData.class).decode(cardJson);

            // The event keeps paramJson itself, so the lifted keys also remain inside its params.
            return new SeedlingCardEvent(card, action, paramJson);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
