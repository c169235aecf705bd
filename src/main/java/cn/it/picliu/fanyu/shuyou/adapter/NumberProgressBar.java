package cn.it.picliu.fanyu.shuyou.adapter;

public class NumberProgressBar {

}
