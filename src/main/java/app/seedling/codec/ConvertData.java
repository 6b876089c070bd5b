package app.seedling.codec;

import com.oplus.pantanal.seedling.bean.SeedlingCard;
import com.oplus.pantanal.seedling.bean.SeedlingHostEnum;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts a live card to the JSON that travels with its events and back: the service id, the host
 * that shows it and the card's ids.
 */
public final class ConvertData implements Codec<JSONObject, SeedlingCard> {
    @Override
    public final JSONObject encode(SeedlingCard card) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("service_id", card.getServiceId());
        json.put("host", card.getHost().name());
        json.put("card_id", card.getCardId());
        json.put("card_index", card.getCardIndex());
        json.put("host_id", card.getHostId());
        return json;
    }

    @Override
    public final SeedlingCard decode(JSONObject json) {
        // A missing host reads as the status bar, where the card shows first.
        SeedlingCard card = new SeedlingCard(json.optString("service_id"),
                SeedlingHostEnum.valueOf(json.optString("host", SeedlingHostEnum.StatusBar.name())));
        card.setCardId(json.optInt("card_id"));
        card.setCardIndex(json.optInt("card_index"));
        card.setHostId(json.optInt("host_id"));
        return card;
    }
}
