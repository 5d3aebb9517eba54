/*
 * Stand-in, written for this project, for AndServer's read-only Path wrapper, which 2.0.5 lacks:
 * it lists the wrapped path's rules and refuses new ones.
 */
package com.yanzhenjie.andserver.mapping;

import java.util.Collections;
import java.util.List;

public class UnmodifiablePath extends Path {

    private final Path path;

    public UnmodifiablePath(Path path) {
        this.path = path;
    }

    @Override
    public List<Path.Rule> getRuleList() {
        return Collections.unmodifiableList(path.getRuleList());
    }

    @Override
    public void addRule(String rule) {
        throw new UnsupportedOperationException();
    }
}
