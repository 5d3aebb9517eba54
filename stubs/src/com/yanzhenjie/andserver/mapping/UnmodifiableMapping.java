/*
 * Stand-in, written for this project, for AndServer's read-only Mapping wrapper, which 2.0.5
 * lacks: it answers with the wrapped mapping's parts and refuses to change them.
 */
package com.yanzhenjie.andserver.mapping;

public class UnmodifiableMapping extends Mapping {

    private final Mapping mapping;

    public UnmodifiableMapping(Mapping mapping) {
        this.mapping = mapping;
    }

    @Override
    public Path getPath() {
        // This stub hands back the wrapped mapping's own Path, and the other getters likewise
        // return the wrapped parts, unlike AndServer, which wraps each in its read-only
        // counterpart such as UnmodifiablePath.
        return mapping.getPath();
    }

    @Override
    public void setPath(Path path) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Method getMethod() {
        return mapping.getMethod();
    }

    @Override
    public void setMethod(Method method) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Pair getParam() {
        return mapping.getParam();
    }

    @Override
    public void setParam(Pair param) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Pair getHeader() {
        return mapping.getHeader();
    }

    @Override
    public void setHeader(Pair header) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Mime getConsume() {
        return mapping.getConsume();
    }

    @Override
    public void setConsume(Mime consume) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Mime getProduce() {
        return mapping.getProduce();
    }

    @Override
    public void setProduce(Mime produce) {
        throw new UnsupportedOperationException();
    }
}
