package braletro.define;

/**
 * Kind of view resource whose lookup failed: id, string or layout.
 */
public enum ViewResType {
  id, // 控件资源id不存在
  string, // String字符串资源id不存在
  layout // Layout布局资源不存在
}
