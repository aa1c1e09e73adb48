/*
 * Formats the label text for video cards and builds a Gson configuration for polymorphic card
 * JSON. Whenever Gson is asked for a BaseCardResource, the registered deserializer reads the
 * "isad" and "showtype" fields to choose a concrete subclass. It then hands the same JSON back to
 * the deserialization context, which maps the fields onto that subclass.
 */
package dorrono.com.activity.util;

import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import dorrono.com.activity.entity.BaseCardResource;
import dorrono.com.activity.entity.CateInfo;
import dorrono.com.activity.entity.FaxianAdvertisement;
import dorrono.com.activity.entity.FaxianBannerResource;
import dorrono.com.activity.entity.FaxianClassicResource;
import dorrono.com.activity.entity.FaxianMovieResource;

public class FaxianCardUtils {

    /**
     * Only the first category is shown, as "category  /  duration"; with a null or empty category
     * list the view gets the duration alone. The second count is scaled to milliseconds with a
     * long multiply before formatting.
     */
    public static void setCateAndDuration(TextView textView, FaxianMovieResource video) {
        List<CateInfo> cateInfos = video.getCates();
        if (cateInfos != null && cateInfos.size() > 0) {
            textView.setText(String.format("%s  /  %s", cateInfos.get(0).getCatename(), CommonUtil.formatDuration(video.getSecondDuration() * 1000L)));
        } else {
            textView.setText(CommonUtil.formatDuration(video.getSecondDuration() * 1000L));
        }
    }

    /**
     * 根据 isad 和 showtype 将卡片反序列化为对应的类型，showtype 缺省为 2
     *
     * @return GsonBuilder
     */
    public static GsonBuilder createGsonBuilder() {
        return new GsonBuilder()
            .registerTypeAdapter(BaseCardResource.class, (JsonDeserializer<BaseCardResource>) (json, typeOfT, context) -> {
                JsonObject jsonObject = json.getAsJsonObject();
                // An "isad" value of "1" takes precedence over showtype, so advertisement cards
                // are never routed by their showtype.
                if (jsonObject.has("isad") && "1".equals(jsonObject.get("isad").getAsString())) {
                    return context.deserialize(json, FaxianAdvertisement.class);
                }
                // A card with no showtype field is treated as type 2, a movie card.
                int showType = 2;
                if (jsonObject.has("showtype")) {
                    JsonElement element = jsonObject.get("showtype");
                    if (element != null) {
                        showType = element.getAsInt();
                    }
                }
                // For example, showtype 3 gives FaxianClassicResource and showtype 5 gives
                // FaxianMovieResource. An unlisted value such as 7 makes the deserializer return
                // null for that card instead of throwing.
                switch (showType) {
                    case 1:
                        return context.deserialize(json, FaxianBannerResource.class);
                    case 2:
                    case 4:
                    case 5:
                    case 6:
                    case 9:
                        return context.deserialize(json, FaxianMovieResource.class);
                    case 3:
                        return context.deserialize(json, FaxianClassicResource.class);
                    default:
                        return null;
                }
            });
    }
}
