package com.obletec.core.base;

import android.app.Service;

/**
 * Base of the app's bound services (ServiceDelegate is the same base under another name).
 */
public abstract class AndroidApi26Service extends Service {
}
