/*
 * Behaves as PAGE1 and, once created, stores itself in BaseService.page2.
 */
package gxft.giscardservice12349;

import android.os.Bundle;

public class PAGE2 extends PAGE1 {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseService.page2 = this;
    }
}
