package app.seedling.codec;

import com.oplus.pantanal.seedling.bean.SeedlingCard;
import com.oplus.pantanal.seedling.util.Logger;

import seedling.card.SeedlingCardEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts SeedlingCardEvent to JSON bytes and back, and hands the card itself to the ConvertData
 * codec.
 */
public final class SeedlingCardCodec implements Codec {
    @Override
    public final Object encode(Object obj) throws JSONException {
        SeedlingCardEvent data = (SeedlingCardEvent) obj;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(data, "data");
        Logger logger = Logger.INSTANCE;
        StringBuilder sb = new StringBuilder();
        sb.append("encodeSeedlingCardEvent card=");
        sb.append(data.card);
        logger.i("SEEDLING_SUPPORT_SDK(2000013)", sb.toString());
        JSONObject encode = (JSONObject) CodecRegistry.INSTANCE.getCodec(ConvertData.class).encode(data.card);
        // action and param are written over the card's JSON, so they replace any card fields with
        // those names.
        encode.put("action", data.action);
        encode.put("param", data.params);
        String jsonString = encode.toString();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(jsonString, "jsonObj.toString()");
        byte[] bytes = jsonString.getBytes(kotlin.text.Charsets.UTF_8);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
        return bytes;
    }

    @Override
    public final Object decode(Object data) {
        try {
            byte[] data2 = (byte[]) data;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(data2, "data");
            Logger logger = Logger.INSTANCE;
            StringBuilder sb = new StringBuilder();
            sb.append("use json to decode,size = ");
            sb.append(data2.length);
            logger.i("SEEDLING_SUPPORT_SDK(2000013)", sb.toString());
            JSONObject jSONObject = new JSONObject(new String(data2, kotlin.text.Charsets.UTF_8));
            // A missing or non-numeric action reads as 0.
            int optInt = jSONObject.optInt("action");
            logger.i("SEEDLING_SUPPORT_SDK(2000013)", kotlin.jvm.internal.Intrinsics.stringPlus("card = ", jSONObject));
            logger.i("SEEDLING_SUPPORT_SDK(2000013)", kotlin.jvm.internal.Intrinsics.stringPlus("action = ", Integer.valueOf(optInt)));
            // A missing param becomes an empty object, so the decoded event never carries null
            // params. A param that is not an object throws.
            JSONObject jSONObject2 = jSONObject.has("param") ? jSONObject.getJSONObject("param") : new JSONObject();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(jSONObject2, "param");
            // These six keys are copied from param to the top level, replacing existing values
            // there, so the card decoder sees them. Absent keys are skipped.
            String[] strArr = {"service_id", "card_create_type", "card_size", "seedling_entrance", "page_id", "upk_version_code"};
            for (int i = 0; i < 6; i++) {
                String str = strArr[i];
                if (jSONObject2.has(str)) {
                    jSONObject.put(str, jSONObject2.opt(str));
                    Logger logger2 = Logger.INSTANCE;
                    String str2 = "SEEDLING_SUPPORT_SDK(2000013)";
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append(str);
                    sb2.append(" = ");
                    sb2.append(jSONObject2.opt(str));
                    logger2.i(str2, sb2.toString());
                }
            }
            SeedlingCard decode = (SeedlingCard) CodecRegistry.INSTANCE.getCodec(ConvertData.class).decode(jSONObject);

            return new SeedlingCardEvent(decode, optInt, jSONObject2);
        } catch (Throwable thrown) {
            // JSON, cast and decoding failures propagate unwrapped and undeclared.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
