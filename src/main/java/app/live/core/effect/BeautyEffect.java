/*
 * Keeps lightening and smoothness in one shared BeautyOptions and sends both to the call engine on
 * each change. Levels are divided by 100, so 50 becomes 0.5. Unknown names return before the
 * engine is touched.
 */
package app.live.core.effect;

import com.obnotro.service.agora.IArgoraService;

import app.live.BeautyEffectNames;
import app.service.ServiceLocator;
import io.agora.openlive.service.IArgoraServiceImp;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.BeautyOptions;

/** Beauty levels (0-100 by name, BeautyEffectNames) applied to the call engine's local video. */
public class BeautyEffect {
    private static final BeautyOptions OPTIONS = new BeautyOptions();

    public static synchronized void setEffect(String name, int level) {
        if (BeautyEffectNames.lightening.equals(name)) OPTIONS.lighteningLevel = level / 100f;
        else if (BeautyEffectNames.smoothness.equals(name)) OPTIONS.smoothnessLevel = level / 100f;
        else return;
        // The located service must be an IArgoraServiceImp, or the cast throws. With no engine
        // yet, the level is kept and sent on the next change.
        RtcEngine engine = ((IArgoraServiceImp) ServiceLocator.get(IArgoraService.class)).rtcEngine();
        if (engine != null) {
            // Beauty stays enabled while either level is above 0.
            engine.setBeautyEffectOptions(OPTIONS.lighteningLevel > 0 || OPTIONS.smoothnessLevel > 0, OPTIONS);
        }
    }
}
