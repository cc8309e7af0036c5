package com.galmeto.cytavan.dynamic;

import c0.a_2;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class TopicActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = a_2.d().h(SerializationService.class);
    TopicActivity substitute = (TopicActivity)target;
    // When the extra is absent, topicId keeps its current value.
    substitute.topicId = substitute.getIntent().getLongExtra("topicId", substitute.topicId);
  }
}
