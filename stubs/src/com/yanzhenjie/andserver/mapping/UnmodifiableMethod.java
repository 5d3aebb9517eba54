/*
 * Stand-in, written for this project, for AndServer's read-only Method wrapper, which 2.0.5 lacks:
 * it lists the wrapped method's rules and refuses new ones.
 */
package com.yanzhenjie.andserver.mapping;

import com.yanzhenjie.andserver.http.HttpMethod;

import java.util.Collections;
import java.util.List;

public class UnmodifiableMethod extends Method {

    private final Method method;

    public UnmodifiableMethod(Method method) {
        this.method = method;
    }

    @Override
    public List<HttpMethod> getRuleList() {
        return Collections.unmodifiableList(method.getRuleList());
    }

    @Override
    public void addRule(String rule) {
        throw new UnsupportedOperationException();
    }
}
