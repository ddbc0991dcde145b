/*
 * Lets callers check whether an operation succeeded without knowing its concrete type.
 */
package app.ad.base;

/**
 * 带有成功与否结果的对象
 */
public interface AdResult {

    boolean isSuccess();
}
