/*
 * Factory the player asks for a render surface. createRenderView returns a new TextureRenderView
 * for the given context on every call, and create returns a new factory each time instead of a
 * shared one.
 */
package core.video.player.render.view.factory;

import android.content.Context;

import xyz.doikki.videoplayer.render.IRenderView;
import xyz.doikki.videoplayer.render.RenderViewFactory;
import xyz.doikki.videoplayer.render.TextureRenderView;

/**
 * The feed's render view: dkplayer's texture view.
 */
public class CustomRenderViewFactory extends RenderViewFactory {

    public static CustomRenderViewFactory create() {
        return new CustomRenderViewFactory();
    }

    @Override
    public IRenderView createRenderView(Context context) {
        return new TextureRenderView(context);
    }
}
