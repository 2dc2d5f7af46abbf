package app.router;

/**
 * Router的标记类，所有的Router接口需要实现该类
 */
public interface RouterApi {

}
