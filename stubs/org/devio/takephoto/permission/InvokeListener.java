// Stand-in for TakePhoto: asked before a TakePhoto call runs; WAIT holds the call until permissions come back.
package org.devio.takephoto.permission;

import org.devio.takephoto.model.InvokeParam;

public interface InvokeListener {
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
