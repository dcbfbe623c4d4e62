/*
 * Ignores its title argument and always returns a null body.
 */
package moddir;

public class EmptyResponse implements BodyHolder {
    public EmptyResponse(Title title) {

    }

    @Override
    public Title body() {
        return null;
    }
}
