package nc.vo.sm.login;

/**
 * Marks the desktop's views; the client reads no constant of it.
 */
public interface IViewConstant {
}
