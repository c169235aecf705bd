package cn.it.picliu.fanyu.shuyou.utils;

/**
 * 监听进度变化
 * */
public interface OnProgressBarListener {

	/**
	 * 进度变化的回调
	 * @param progress 当前进度
	 * @param max	最大进度
	 * */
	public void onProgressChange(int progress,int max);
	
}
