// Stands in for the injected application-context module: provides the context it was made with.
package appcontext;

import android.content.Context;

import provider.ValueProvider;

public final class ContextSource implements ValueProvider {
    private final Context context;

    public ContextSource(Context context) {
        this.context = context;
    }

    @Override
    public Object get() {
        return context;
    }
}
