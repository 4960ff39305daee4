package app.orm;

/**
 * DAO 的提供者
 */
public interface DaoProvider {
    /**
     * 获取 DAO
     *
     * @param entityClass 实体类
     * @param keys        实体类属性的列表
     * @param keyClass    主键类
     * @param <T>         实体类泛型
     * @param <K>         主键泛型
     * @return DAO
     */
    <T, K> BaseDao<T, K> getDao(Class<T> entityClass, String[] keys, Class<K> keyClass);
}
