/*
 * A single-method callback that takes a response and a body and returns an Object.
 */
package jalvino;

/**
 * 接收两个参数并返回结果的回调接口
 */
public interface BinaryCallback {

    Object invoke(Object response, Object body);
}
