/*
 * Stand-in, written for this project, for AndServer's read-only Mime wrapper, which 2.0.5 lacks:
 * it lists the wrapped mime's rules and refuses new ones.
 */
package com.yanzhenjie.andserver.mapping;

import java.util.Collections;
import java.util.List;

public class UnmodifiableMime extends Mime {

    private final Mime mime;

    public UnmodifiableMime(Mime mime) {
        this.mime = mime;
    }

    @Override
    public List<Mime.Rule> getRuleList() {
        return Collections.unmodifiableList(mime.getRuleList());
    }

    @Override
    public void addRule(String rule) {
        throw new UnsupportedOperationException();
    }
}
